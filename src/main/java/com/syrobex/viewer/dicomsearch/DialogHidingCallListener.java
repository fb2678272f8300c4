package com.syrobex.viewer.dicomsearch;

import MelvaVo.ProgressDialog;
import MelvaVo.TaggedValue;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class DialogHidingCallListener extends CallAdapter<TaggedValue<Void, Void>> {
   final ProgressDialog dialog;

   DialogHidingCallListener(ProgressDialog dialog) {
      super();
      this.dialog = dialog;
   }

   /**
    * Only hides the dialog. The call's result and errors are not handled here.
    */
   @Override
   public void handleFinally() {
      dialog.hide();
   }
}
