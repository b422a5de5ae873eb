/*
 * Shows a popup whose whole inflated layout acts as one delete button and forwards each tap to a
 * listener set after construction.
 */
package com.selvitro.data.business.simulation.mvp.simulation;

import android.content.Context;
import android.view.View;

import com.selvitro.data.business.simulation.R;

import razerdp.basepopup.BasePopupWindow;

public class DeleteLinePopup extends BasePopupWindow {
    private OnDeleteClickListener listener;

    public interface OnDeleteClickListener {
        void onDelete();
    }

    public DeleteLinePopup(Context context) {
        super(context);
        View view = createPopupById(R.layout.popup_delete_line);
        setContentView(view);

        // The handler sits on the root view, so a tap anywhere in the popup counts as a delete,
        // and with no listener set the tap does nothing.
        view.setOnClickListener(this::onDeleteClick);
    }

    private void onDeleteClick(View v) {
        if (listener != null) {
            listener.onDelete();
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }
}
