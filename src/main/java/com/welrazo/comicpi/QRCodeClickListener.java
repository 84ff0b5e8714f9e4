/*
 * Handles the three buttons of the bought-ticket QR code screen, told apart by view id. Back
 * finishes the screen, valid records a mark for the current ticket and advances, and next only
 * advances. Advancing wraps from the last ticket to the first, then redraws through showTicket.
 */
package com.welrazo.comicpi;

import android.view.View;

import com.welrazo.comicpi.data.entity.ModelMark;

class QRCodeClickListener implements View.OnClickListener {
  final BoughtTicketQRCodeActivity outerActivity;

  QRCodeClickListener(BoughtTicketQRCodeActivity boughtTicketQRCodeActivity) {
    outerActivity = boughtTicketQRCodeActivity;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.activity_qrcode_tv_back:
      outerActivity.finish();
      break;
    case R.id.activity_qrcode_btn_valid:
      // The mark has status 1 for this user, model name bought_ticket and the current ticket's
      // rowId. It is written through replaceMatching keyed on user_id, model_name and model_id.
      ModelMark mark = new ModelMark();
      mark.userId = outerActivity.userId;
      mark.modelId = outerActivity.tickets.get(outerActivity.currentPosition).rowId;
      mark.modelName = "bought_ticket";
      mark.markStatus = 1;
      String columns[] = {"user_id","model_name","model_id"};
      String selections[] = {String.valueOf(outerActivity.userId),"bought_ticket",String.valueOf(mark.modelId)};
      mark.replaceMatching(outerActivity, columns, selections);

      // For example, with 3 tickets, position 2 wraps to 0, while positions 0 and 1 step up by
      // one.
      if (outerActivity.currentPosition == outerActivity.tickets.size() - 1) {
        outerActivity.currentPosition = 0;
      } else {
        outerActivity.currentPosition++;
      }

      outerActivity.showTicket(outerActivity.currentPosition);
      break;
    case R.id.activity_qrcode_btn_next:
      if (outerActivity.currentPosition == outerActivity.tickets.size() - 1) {
        outerActivity.currentPosition = 0;
      } else {
        outerActivity.currentPosition++;
      }
      outerActivity.showTicket(outerActivity.currentPosition);
      break;
    }
  }
}
