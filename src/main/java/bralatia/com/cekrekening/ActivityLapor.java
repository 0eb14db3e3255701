/*
 * Collects a report about a bank account: the user fills in shop, owner, account number, tag and
 * description, picks a bank from a list loaded from the server, and may attach a gallery image.
 * onCreate binds the views, starts loading the bank list into the spinner and sets the two button
 * handlers. The picker result arrives in onActivityResult, which resolves a file path through
 * getPath and stores it in typedFile. On submit the form is checked, the spinner position is
 * mapped back to a bank id through banks, and SendJSONRequestLapor posts it all with the access
 * token.
 */
package bralatia.com.cekrekening;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bralatia.com.controller.RESTClient;
import bralatia.com.controller.SessionRequestInterceptor;
import bralatia.com.controller.UserLogState;
import bralatia.com.model.ModelBank;
import bralatia.com.response.ResponseBankLists;
import bralatia.com.response.ResponseLaporkan;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Report form for a signed-in user, with an optional photo sent as a multipart file.
 */
public class ActivityLapor extends AppCompatActivity {

    /**
     * All five inputs must hold non-blank text before a report is sent.
     */
    EditText et_nama_pemilik, et_nama_toko, et_rekening, et_tag, et_deskripsi;
    Button btn_lapor, btn_choose_image;
    ImageView iv_img_laporan;
    /**
     * SendJSONRequestLapor reassigns this, so any callback dismisses whichever dialog the field
     * holds when that callback runs.
     */
    ProgressDialog progressDialog;
    Toolbar toolbar;
    Spinner spinner;

    /**
     * Banks in server order; the spinner shows their names at the same positions.
     */
    List<ModelBank> banks = new ArrayList<ModelBank>();

    /**
     * Stays null until an image is picked, so a report without a photo sends no file.
     */
    TypedFile typedFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lapor);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Lapor Rekening");

        iv_img_laporan = findViewById(R.id.iv_lapor_image);
        spinner = findViewById(R.id.spinner_bank_lapor);
        et_nama_toko = findViewById(R.id.et_lapor_nama_penjual);
        et_nama_pemilik = findViewById(R.id.et_lapor_nama_rekening);
        et_rekening = findViewById(R.id.et_lapor_no_rek);
        et_tag = findViewById(R.id.et_lapor_tag);
        et_deskripsi = findViewById(R.id.et_lapor_description);

        // Each field gets a left-side icon with 15 pixels of padding between the icon and the
        // text.
        et_nama_toko.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_cart), null, null, null);
        et_nama_toko.setCompoundDrawablePadding(15);

        et_nama_pemilik.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_account), null, null, null);
        et_nama_pemilik.setCompoundDrawablePadding(15);

        et_rekening.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_bank), null, null, null);
        et_rekening.setCompoundDrawablePadding(15);

        et_tag.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_tag), null, null, null);
        et_tag.setCompoundDrawablePadding(15);

        // The dialog stays up until the bank list call ends either way; back can cancel it, but a
        // touch outside cannot, and cancelling does not stop the request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The call is asynchronous, so the form is usable, and can even be submitted, before the
        // spinner has any items.
        RESTClient.getREST_CLIENT().getBankLists(new Callback<ResponseBankLists>() {
            @Override
            public void success(ResponseBankLists responseBankLists, Response response) {
                List<String> bankNames = new ArrayList<String>();
                // Only a reply whose msg is exactly "daftar bank" fills banks; any other msg
                // leaves banks as it was and gives the spinner an empty adapter.
                if (responseBankLists.getMsg().equals("daftar bank")) {
                    // banks and bankNames share index order, which the submit handler relies on to
                    // turn a spinner position into a bank id.
                    banks = responseBankLists.getBank().getItems();
                    for (ModelBank mBank : banks) {
                        bankNames.add(mBank.getBank());
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityLapor.this,
                        android.R.layout.simple_spinner_item, bankNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(ActivityLapor.this, "Check your connection", Toast.LENGTH_LONG).show();
            }
        });

        btn_choose_image = findViewById(R.id.btn_lapor_choose_image);
        btn_choose_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is the value onActivityResult checks to recognise this pick.
                startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
            }
        });

        btn_lapor = findViewById(R.id.btn_lapor);
        btn_lapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The non-short-circuit | runs isEmptyEditText on every field; any blank one stops
                // the submit with a single toast.
                if (isEmptyEditText(et_nama_toko) | isEmptyEditText(et_nama_pemilik) | isEmptyEditText(et_rekening)
                        | isEmptyEditText(et_deskripsi) | isEmptyEditText(et_tag)) {
                    Toast.makeText(ActivityLapor.this, "Fill all field(s)", Toast.LENGTH_LONG).show();
                } else {
                    // -1 when no bank is selected (empty or failed bank list); the server rejects it.
                    int position = spinner.getSelectedItemPosition();
                    // Example: banks holds ids 7 and 3 and the second name is selected, so
                    // position is 1 and bankId is 3.
                    int bankId = position >= 0 && position < banks.size() ? banks.get(position).getId() : -1;
                    // Text is trimmed before sending, in the same way the blank check trims it.
                    SendJSONRequestLapor(et_nama_toko.getText().toString().trim(), et_nama_pemilik.getText().toString().trim(),
                            bankId, et_rekening.getText().toString().trim(), et_deskripsi.getText().toString().trim(),
                            et_tag.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Sends the report with the access token set in the static header fields. A successful report
     * closes this screen.
     */
    private void SendJSONRequestLapor(String toko, String pemilik, int bank, String rekening, String deskripsi, String tag) {
        // A fresh dialog replaces the field, so the callbacks below dismiss this one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Saves the static header name and value, switches them to the access token for this
        // request, and puts the saved pair back once lapor has been called.
        String currentHeader = SessionRequestInterceptor.header;
        String currentValue = SessionRequestInterceptor.value;
        SessionRequestInterceptor.header = "ACCESSTOKEN";
        SessionRequestInterceptor.value = UserLogState.getAccessToken(this);

        // The bank argument is the bank's id, not its spinner position.
        RESTClient.getREST_CLIENT().lapor(toko, pemilik, bank, rekening, deskripsi, tag, typedFile, new Callback<ResponseLaporkan>() {
            @Override
            public void success(ResponseLaporkan responseLaporkan, Response response) {
                progressDialog.dismiss();
                // Only the exact msg "lapor berhasil" counts as success and closes the screen; any
                // other msg is shown as a toast and the form stays filled for another try.
                if (responseLaporkan.getMsg().equals("lapor berhasil")) {
                    Toast.makeText(ActivityLapor.this, "Laporan berhasil dikirim", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(ActivityLapor.this, responseLaporkan.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(ActivityLapor.this, "Check your connection", Toast.LENGTH_LONG).show();
            }
        });

        SessionRequestInterceptor.header = currentHeader;
        SessionRequestInterceptor.value = currentValue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The non-short-circuit & evaluates both tests; only a pick with request code 1 and
        // RESULT_OK is handled, so a cancelled pick changes nothing.
        if (requestCode == 1 & resultCode == RESULT_OK) {
            String path = getPath(data.getData());
            // A pick with no file path is ignored, and the earlier image, if any, stays.
            if (path == null) {
                return;
            }
            // A new pick replaces any earlier file, and the preview is decoded at full size from
            // the same path.
            typedFile = new TypedFile("multipart/form-data", new File(path));
            Bitmap bmp = BitmapFactory.decodeFile(path);
            iv_img_laporan.setImageBitmap(bmp);
        }
    }

    // Resolves the file path of the selected image URI; null when the provider gives none, as
    // documents and cloud providers may (no cursor, no DATA column or no row).
    public String getPath(Uri uri) {
        // For MediaStore-backed URIs the DATA column holds the image's file path.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        // The column index is checked before the cursor is read, so a cursor without DATA returns
        // null instead of reaching getColumnIndexOrThrow.
        if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        return cursor.getString(column_index);
    }

    /**
     * True for empty or whitespace-only text.
     */
    private boolean isEmptyEditText(EditText editText) {
        return editText.getText().toString().trim().length() <= 0;
    }

    private Drawable getIcon(CommunityMaterial.Icon icon) {
        // Shared by the four form fields so that their icons match in colour and size.
        return new IconicsDrawable(this, icon).colorRes(R.color.colorPrimary).sizeDp(20);
    }
}
