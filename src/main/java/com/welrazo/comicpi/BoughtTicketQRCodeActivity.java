/*
 * Shows bought tickets one at a time as QR codes. onCreate reads the ticket list and start index
 * from the intent and fills the title and validity from the first ticket. showTicket then renders
 * the chosen ticket's entitlement as a 300 by 300 QR bitmap with its serial text, a page indicator
 * and a next-button label. It also sets a "marked" badge from a ModelMark row matched on user id,
 * "bought_ticket" and the ticket's rowId. Clicks on next, back and valid go to a
 * QRCodeClickListener built with this activity, and currentPosition and tickets are
 * package-visible.
 */
package com.welrazo.comicpi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.welrazo.comicpi.data.entity.BoughtTicketEntry;
import com.welrazo.comicpi.data.entity.ModelMark;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class BoughtTicketQRCodeActivity extends ProgressActivity {
    private ImageView   qrCodeView;
    private TextView    titleView;
    private TextView    serialView;
    private TextView    indexView;
    private TextView    expireView;
    private Button      nextButton;
    private TextView    markedView;
    private View.OnClickListener clickListener = new QRCodeClickListener(this);

    private JSONArray serials;

    /**
     * Index of the ticket on screen; showTicket chooses the next-button label from this field, not
     * from its argument, so it should match the position passed in.
     */
    int currentPosition = 0;
    int userId;
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_TICKET_LIST = "ticket_list";

    ArrayList<BoughtTicketEntry> tickets;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bought_ticket_qrcode);
        // Defaults to the first ticket when the extra is absent.
        currentPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        tickets = (ArrayList<BoughtTicketEntry>) getIntent().getSerializableExtra(EXTRA_TICKET_LIST);

        // With no tickets the views are never bound and no listeners are set.
        if (tickets == null || tickets.size() == 0) {
            return;
        }

        userId = AccountManager.getLoginAccount().userId;
        qrCodeView = (ImageView) findViewById(R.id.activity_qrcode_iv_qrcode);
        titleView = (TextView) findViewById(R.id.activity_qrcode_tv_product_title);
        serialView = (TextView) findViewById(R.id.activity_qrcode_tv_ticket_serial);
        indexView = (TextView) findViewById(R.id.activity_qrcode_tv_index);
        expireView = (TextView) findViewById(R.id.activity_qrcode_tv_dt_expire);
        nextButton = (Button) findViewById(R.id.activity_qrcode_btn_next);
        markedView = (TextView) findViewById(R.id.activity_qrcode_ticket_marked);
        findViewById(R.id.activity_qrcode_btn_next).setOnClickListener(clickListener);
        findViewById(R.id.activity_qrcode_tv_back).setOnClickListener(clickListener);
        findViewById(R.id.activity_qrcode_btn_valid).setOnClickListener(clickListener);

        // The title and validity come from the first ticket, whichever position is then shown.
        showTicketInfo(tickets.get(0));
        // A start index at or past the end falls back to the first ticket.
        showTicket(currentPosition < tickets.size() ? currentPosition : 0);
    }


    private void showTicketInfo(BoughtTicketEntry ticket) {

        if (ticket != null) {
            titleView.setText(ticket.productTitle);
            if (!AppUtils.isNullOrEmpty(ticket.dtExpire)) {
                String date = AppUtils.formatDateRange(ticket.dtValid, ticket.dtExpire);
                if (AppUtils.isNullOrEmpty(date)) {
                    // An empty formatted range shows the same no-expiry text as a missing
                    // dtExpire.
                    expireView.setText(getString(R.string.no_expire_information));
                } else {
                    expireView.setText(getString(R.string.ticket_valid_date, date));
                }
            } else {
                expireView.setText(getString(R.string.no_expire_information));
            }
        }
    }

    void showTicket(int position) {

        int size = tickets.size();

        // A position at or past the end leaves every view unchanged.
        if (size > position) {
            BoughtTicketEntry model = tickets.get(position);
            serialView.setText(getString(R.string.serial_number, model.entitlement));
            Bitmap bitmap = createQrCode(model.entitlement);
            if (bitmap != null) {
                qrCodeView.setImageBitmap(bitmap);
            } else {
                Toast.makeText(this, R.string.sn_err, Toast.LENGTH_SHORT).show();
            }
            // The page text is 1-based: position 2 of 5 tickets gives 3 and 5 to the some_page
            // format.
            indexView.setText(getString(R.string.some_page, position + 1, size));
            // A single ticket hides the button; on the last ticket it is labelled first_page, for
            // example with size 3 and currentPosition 2.
            if (size <= 1) {
                nextButton.setVisibility(View.GONE);
            } else {
                if (currentPosition == size - 1) {
                    nextButton.setText(getString(R.string.first_page));
                } else {
                    nextButton.setText(getString(R.string.next_page));
                }
            }
            ModelMark modelMark = new ModelMark();
            String[] matchField = new String[]{"user_id", "model_name", "model_id"};
            String[] matchValue = new String[]{String.valueOf(userId), "bought_ticket", String.valueOf(model.rowId)};
            modelMark.hasRowMatching(this, matchField, matchValue);
            // Only a markStatus of 1 shows the badge; the visibility is set both ways because the
            // same view is reused for every ticket.
            if (modelMark.markStatus == 1) {
                markedView.setVisibility(View.VISIBLE);
            } else {
                markedView.setVisibility(View.GONE);
            }
        }
    }


    private void showSerial(int position) {
        serialView.setText("序列号：" + serials.optString(position));
        Bitmap bitmap = createQrCode(serials.optString(position));
        if (bitmap != null) {
            qrCodeView.setImageBitmap(bitmap);
        } else {
            Toast.makeText(this, R.string.sn_err, Toast.LENGTH_SHORT).show();
        }
        indexView.setText("第" + (position + 1) + "/" + serials.length() + "张");
        if (serials.length() <= 1) {
            nextButton.setVisibility(View.GONE);
        } else {
            if (currentPosition == serials.length() - 1) {
                nextButton.setText("第一张");
            } else {
                nextButton.setText("下一张");
            }
        }
        ModelMark modelMark = new ModelMark();
        String[] matchField = new String[]{"user_id", "model_name", "model_id"};
        String[] matchValue = new String[]{String.valueOf(userId), "bought_ticket", String.valueOf(userId)};
        modelMark.hasRowMatching(this, matchField, matchValue);
        if (modelMark.markStatus == 1) {
            markedView.setVisibility(View.VISIBLE);
        } else {
            markedView.setVisibility(View.GONE);
        }
    }

    private Bitmap createQrCode(String sn) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = null;
        try {
            // ZXing rejects empty content with IllegalArgumentException and other encoding
            // failures with WriterException; both return null, and the caller then shows the
            // sn_err toast.
            bitMatrix = multiFormatWriter.encode(sn, BarcodeFormat.QR_CODE,
                    300, 300);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // A new int array is all zeros, which in ARGB is fully transparent, so only the set
        // modules are painted and the background stays transparent.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 300, x=5 and y=2 land at index 605.
                if (bitMatrix.get(x, y))
                    pixels[y * width + x] = 0xff000000;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals the width because the pixel rows are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


}
