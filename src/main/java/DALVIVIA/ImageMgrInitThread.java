package DALVIVIA;

/**
 * Finds the default imaging device while the capture manager is being built.
 */
final class ImageMgrInitThread extends Thread
{
    private EPC_Bean bean;

    ImageMgrInitThread(final EPC_Bean bean) {
        super();
        this.bean = bean;
    }

    @Override
    public final void run() {
        this.bean.imageMgr.detectDefaultSource();
    }
}
