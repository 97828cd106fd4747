package unnamed;

/**
 * Answer to "remember the password of this form?" and to "update the remembered password?": yes saves
 * the form, replacing a remembered one. Whatever the answer, the page request that waited for it starts then.
 */
public final class SaveFormCallback extends EmptyListener2 {
    private final WapLoader loader;
    private final FormRecord record;
    private boolean answered = false;

    public SaveFormCallback(WapLoader loader, FormRecord record) {
        this.loader = loader;
        this.record = record;
    }

    private synchronized void proceed(boolean remember) {
        if (this.answered) {
            return;
        }
        this.answered = true;
        if (remember) {
            FormStore.getInstance().save(this.record);
        }
        if (this.loader != null && this.loader.isPending()) {
            this.loader.start();
        }
    }

    @Override
    public final void onShow() {
        proceed(true);
    }

    @Override
    public final void onTap() {
        proceed(false);
    }

    @Override
    public final void onHide() {
        proceed(false);
    }
}
