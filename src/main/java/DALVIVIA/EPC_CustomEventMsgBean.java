/*
 * A Forms bean used to dispatch custom events such as PROCESS_COMPLETE or BEAN_READY back to the
 * form. The handler passed to init is stored statically, and SendMessage builds every event from
 * that stored handler, so init must have run before any message is sent.
 */
package DALVIVIA;

import oracle.forms.handler.IHandler;
import oracle.forms.properties.ID;
import oracle.forms.ui.CustomEvent;
import oracle.forms.ui.VBean;

public class EPC_CustomEventMsgBean extends VBean {
    
    public static final ID PROCESSCOMPLETE = ID.registerProperty("PROCESS_COMPLETE");
    public static final ID BEANREADY = ID.registerProperty("BEAN_READY");
    public static IHandler m_handler;
    /**
     * Each new instance overwrites this field, so it always refers to the most recently
     * constructed bean and lets other classes reach it statically.
     */
    public static EPC_CustomEventMsgBean CEMB; // last instantiated bean
    
    private static String logIndent = "     ";
    
    public EPC_CustomEventMsgBean() {
       Logger.log(logIndent + "Instantiated EPC_CustomEventMsgBean object...");
       CEMB = this;     // set the class variable to this (last) instantiation of the bean
    }
    
    @Override
    public void init(IHandler m_handler) {
      Logger.log(logIndent + "init EPC_CustomEventMsgBean...");
      EPC_CustomEventMsgBean.m_handler = m_handler;
      super.init(m_handler); 
    }

 public void SendMessage(IHandler handler, ID id, String sMessage) {
        try {
         Logger.log(logIndent + "SendMessage ID: " + id + ", sMessage: " + sMessage);
         // The event carries only the ID; sMessage is written to the log but is not attached to
         // the event.
         CustomEvent ce = new CustomEvent(m_handler, id);
         super.dispatchCustomEvent(ce);
        }
        catch(Exception e) {
         if (e.getMessage() == null) return; // exceptions without a message are ignored
          Logger.log(logIndent + "SendMessage, EXCEPTION: " + e.getMessage());
          e.printStackTrace();
        }
    }
}
