/*
 * Dialog button listener whose click does nothing, so pressing the button only lets the dialog
 * close.
 */
package com.garraren.maps.batchgeocode.print

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // No-op
    }
}
