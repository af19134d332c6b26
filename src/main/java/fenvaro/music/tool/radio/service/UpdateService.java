/*
 * Widget collection service that answers each view factory request with a new RadioWidgetFactory,
 * given this service and the application context.
 */
package fenvaro.music.tool.radio.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class UpdateService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new RadioWidgetFactory(this, getApplicationContext());
    }
}
