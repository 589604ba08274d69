package unnamed;

/**
 * Maps the three preset type choices to destination codes 200, 201 and 202 for the preset screen.
 */
final class PresetTypeListener implements DestinationCallback {
    // the dialog owning the list
    //
    private EncryptTargetDialog outer;


    // Creates a new instance of the preset type listener.
    //
    // @param enclosing the outer class.
    //
    PresetTypeListener(final EncryptTargetDialog enclosing) {
        this.outer = enclosing;
    }


    @Override
    public final void onSms() {
        try {
            outer.self.openPresetActivity(200);
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }

    @Override
    public final void onMail() {
        try {
            outer.self.openPresetActivity(201);
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }

    @Override
    public final void onClipboard() {
        try {
            outer.self.openPresetActivity(202);
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }
}
