package app.dialogs;

import l.v.a;

public class DialogSubjectHolder {

    /**
     * Shared subject; emitting on it makes listening dialogs such as AddHomeScreenDialog reload
     * their icon.
     */
    public a<Void> subject = a.w();

}
