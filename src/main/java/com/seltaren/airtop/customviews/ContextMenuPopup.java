package com.seltaren.airtop.customviews;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import java.util.Observable;
import java.util.Observer;

/**
 * Options popup of a file row, anchored to the row's menu icon. Observers added with addObserver
 * are told when the popup goes away, so that the adapters can clear their "menu showing" state.
 */
public class ContextMenuPopup extends PopupMenu {

    private final DismissObservable observable = new DismissObservable();

    private static class DismissObservable extends Observable {
        void dismissed() {
            setChanged();
            notifyObservers();
        }
    }

    public ContextMenuPopup(Context context, View anchor) {
        super(context, anchor);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                observable.dismissed();
            }
        });
    }

    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }
}
