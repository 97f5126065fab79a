/*
 * Sends one plain-text notification email on its own thread, built from license and installation
 * details held in static fields of LicenseValidator, LicenseManager and LicenseBean. The message
 * goes out through authenticated SMTP over SSL; a send failure is printed to standard error and
 * rethrown unchecked, which ends this thread.
 */
package DALVIVIA;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

final class LicenseMailThread extends Thread {
   @Override
   public final void run() {
      // Fields are read when run executes, so the body shows their values at that moment, one
      // padded label per line with the status message last.
      String emailMsg =
              "Licensee                : " + LicenseValidator.licensee + "\n" +
              "License Version         : " + LicenseManager.version + "\n" +
              "Forms URL               : " + LicenseBean.FormsURL + "\n" +
              "App Server Codebase URL : " + LicenseBean.FormsJavaURL + "\n" +
              "Actual App Server Host  : " + LicenseValidator.appServerHost + "\n" +
              "License Type            : " + LicenseManager.productType + "\n" +
              "MIN Version NEW License : " + LicenseManager.minBuild + "\n" +
              "Current License Version : " + LicenseManager.keyBuild + "\n" +
              "S/W Delivery Date       : " + LicenseManager.deliveryDate + "\n" +
              "Expiry Date             : " + LicenseManager.expiryDate + "\n" +
              "Expiry Days             : " + LicenseManager.evalDays + "\n" +
              "Days Used               : " + LicenseManager.daysUsed + "\n" +
              "Date Installed on Client: " + LicenseManager.installDate + "\n" +
              "Client I/P              : " + LicenseBean.ip + "\n\n" +
              "Message: " + "\n" + LicenseManager.status;
      String subject = "Ezy PDF Capture Product Use Notification";
      final String to = "notify@vendor.example";
      final String password = "YOUR_SMTP_PASSWORD";
      final String from = "sender@vendor.example";
      Properties props = new Properties();
      props.put("mail.smtp.host", "smtp.gmail.com"); //SMTP Host
      props.put("mail.smtp.socketFactory.port", "465"); //SSL Port
      // Setting the SSL socket factory on port 465 makes the connection encrypted from the first
      // byte instead of upgrading a plain one.
      props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory"); //SSL Factory Class
      props.put("mail.smtp.auth", "true"); //Enabling SMTP Authentication
      props.put("mail.smtp.port", "465"); //SMTP Port

      Authenticator auth = new CredentialAuthenticator(from, password);

      // getDefaultInstance shares one session per JVM: the first call fixes its properties and
      // authenticator, and later calls get that same session.
      Session session = Session.getDefaultInstance(props, auth);

      try {
         MimeMessage msg = new MimeMessage(session);
         msg.addRecipient(RecipientType.TO, new InternetAddress(to));
         msg.setSubject(subject);
         msg.setText(emailMsg);

         Transport.send(msg);
      } catch (MessagingException mex) {
         System.err.println(mex.getMessage());
         throw new RuntimeException(mex);
      }
   }
}
