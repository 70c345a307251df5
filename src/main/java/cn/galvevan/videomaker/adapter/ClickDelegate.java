/*
 * Forwards a click to the adapter's listener as onItemSelected, passing the view holder that the
 * wrapped OtherEventHandler was built for.
 */
package cn.galvevan.videomaker.adapter;

import android.view.View;

import app.util.ClickUtil;

class ClickDelegate extends ClickUtil.ClickListenerAdapter {

        private final OtherEventHandler handler;

        ClickDelegate(OtherEventHandler otherEventHandler) {
            this.handler = otherEventHandler;
        }

        @Override
        public void onClick(View view) {
            handler.adapter.listener.onItemSelected(handler.holder);
        }
    }
