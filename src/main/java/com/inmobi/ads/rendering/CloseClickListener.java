/*
 * Handles a click on an ad activity's close control by running the activity's static close
 * handling and then its close handler, logging any exception from the handler instead of
 * propagating it.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.Logger;

final class CloseClickListener implements android.view.View.OnClickListener
{
    /**
     * Activity that every click closes; set once in the constructor.
     */
    final InMobiAdActivity activity;

    @Override
    public final void onClick(View view)
    {
        InMobiAdActivity.handleCloseClick(activity);
        try
        {
            activity.closeHandler.handleClose();
            return;
        }
        catch(Exception exception)
        {
            Logger.log(2, "InMobi", "SDK encountered unexpected error in processing close request");
        }
        return;
    }

    CloseClickListener(InMobiAdActivity activity)
    {
        this.activity = activity;
    }
}
