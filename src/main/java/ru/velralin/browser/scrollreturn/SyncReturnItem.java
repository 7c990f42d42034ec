/*
 * Makes a view follow the scroll directly by setting translationY on every update. Three states
 * are used: ON_SCREEN until the offset reaches MIN, OFF_SCREEN until it rises above MIN, then
 * RETURNING until it hits 0 or MIN again. The listener is called only when the state changes.
 * reset puts the view back at 0 before the base reset.
 */
package ru.velralin.browser.scrollreturn;

public class SyncReturnItem extends BaseScrollReturn.BaseReturnItem {

    public SyncReturnItem(BaseScrollReturn.ReturnDirection pDirection) {
        super(pDirection);
    }

    @Override
    public void reset() {
        translation(0);
        super.reset();
    }

    @Override
    public void update(int scrollY) {
        final int MIN = minPosition;
        final BaseScrollReturn.ReturnState oldState = state;
        int newOffset = offset;
        switch (state) {
            case ON_SCREEN:
                newOffset = getNewOffset(scrollY, MIN, 0);
                if (newOffset == MIN) setState(BaseScrollReturn.ReturnState.OFF_SCREEN);
                break;
            case OFF_SCREEN:
                newOffset = getNewOffset(scrollY, MIN, 0);
                // Any offset above MIN means the view is partly visible; it counts as ON_SCREEN
                // only once it reaches 0.
                if (newOffset > MIN) setState(BaseScrollReturn.ReturnState.RETURNING);
                break;
            case RETURNING:
                newOffset = getNewOffset(scrollY, MIN, 0);
                if (newOffset == MIN) {
                    setState(BaseScrollReturn.ReturnState.OFF_SCREEN);
                } else if (newOffset == 0) {
                    setState(BaseScrollReturn.ReturnState.ON_SCREEN);
                }
                break;
        }
        // Unlike the animated variant, the offset is stored and applied on every call, so the view
        // moves with each scroll step.
        offset = newOffset;
        translation(offset * direction.direction);
        if (oldState != state && listener != null) listener.onChangeState(state);
    }

    private void translation(int translationY) {
        if (view != null) {
            view.setTranslationY(translationY);
        }
    }
}
