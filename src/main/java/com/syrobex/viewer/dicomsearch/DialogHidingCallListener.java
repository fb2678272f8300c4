/*
 * Listens to a call that yields a TaggedValue<Void, Void> and drives a progress dialog from it. A
 * failure pops up an error message over the dialog's owner, and the finally hook hides the dialog.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ProgressDialog;
import MelvaVo.TaggedValue;

import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

class DialogHidingCallListener extends CallAdapter<TaggedValue<Void, Void>> {
   final ProgressDialog dialog;

   DialogHidingCallListener(ProgressDialog dialog) {
      super();
      this.dialog = dialog;
   }

   /**
    * Tells the user that the call failed, in an error dialog over the progress dialog's owner.
    */
   @Override
   public void handleException(final Exception exception) {
      super.handleException(exception);
      // The text fills the failure message template with the exception's own message. The dialog
      // reuses the progress dialog's title and shows as an error.
      EventQueueUtilities.invokeNowOrLater(() -> JOptionPane.showMessageDialog(dialog.getOwner(),
         MessageFormat.format(Messages.getString("StoreScuExtender.Send.Failed.Message"), exception.getMessage()),
         Messages.getString("StoreScuExtender.Send.ProgressDialog.Title"), JOptionPane.ERROR_MESSAGE));
   }

   /**
    * Hides the dialog.
    */
   @Override
   public void handleFinally() {
      dialog.hide();
   }
}
