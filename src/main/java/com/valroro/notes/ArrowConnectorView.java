/*
 * A ConnectorEndView subtype that adds nothing beyond passing on the context.
 */
package com.valroro.notes;

import android.content.Context;

public class ArrowConnectorView extends ConnectorEndView {

    public ArrowConnectorView(Context context) {
        super(context);
    }
}
