/*
 * Edits a reported account. The text fields are prefilled from intent extras, the bank spinner is
 * filled by a bank list request, and an image can be picked from the gallery. The spinner listener
 * maps the chosen bank name back to its id in selectedBankId, and the picker result becomes
 * typedFile. The update button copies the fields into member strings and then sends them with that
 * id and file. The one progress dialog covers only the bank list load; the update reports back
 * through a toast alone.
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
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bralatia.com.controller.RESTClient;
import bralatia.com.model.ModelBank;
import bralatia.com.response.ResponseBankLists;
import bralatia.com.response.ResponseGeneral;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class ActivityEditLaporan extends AppCompatActivity {

    EditText et_nama_pemilik, et_nama_toko, et_rekening, et_tag, et_deskripsi;
    Button btn_edit_laporan, btn_choose_image;
    ImageView iv_img_laporan;
    int bank;
    ProgressDialog progressDialog;
    Toolbar toolbar;
    Spinner spinner;

    List<String> bankList = new ArrayList<String>();
    /**
     * Maps each bank name to its id. A name that appears twice keeps the later id.
     */
    HashMap<String, Integer> myBank = new HashMap<String, Integer>();
    /**
     * Each loop pass appends the same myBank map, so every entry holds all names loaded so far.
     */
    List<HashMap<String, Integer>> myBankList = new ArrayList<HashMap<String, Integer>>();
    /**
     * This stays -1 until the spinner reports a selection, so an update sent before the bank list
     * loads, or after that load fails, carries -1.
     */
    int selectedBankId = -1;

    String nama, toko, no_rek, tag, deskripsi;

    /**
     * Null until an image is picked; after that it holds the last picked file for the update.
     */
    TypedFile typedFile;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_laporan);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit Laporan");

        iv_img_laporan = findViewById(R.id.iv_edit_image);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog covers the screen while the bank list loads and is dismissed in both callback
        // branches.
        progressDialog.show();

        spinner = findViewById(R.id.spinner_bank_edit);
        et_nama_toko = findViewById(R.id.et_edit_nama_penjual);
        et_nama_pemilik = findViewById(R.id.et_edit_nama_rekening);
        et_rekening = findViewById(R.id.et_edit_no_rek);
        et_tag = findViewById(R.id.et_edit_tag);
        et_deskripsi = findViewById(R.id.et_edit_description);

        et_nama_toko.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_cart), null, null, null);
        // The padding value is in pixels, so the gap looks smaller on denser screens.
        et_nama_toko.setCompoundDrawablePadding(15);

        et_nama_pemilik.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_account), null, null, null);
        et_nama_pemilik.setCompoundDrawablePadding(15);

        et_rekening.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_bank), null, null, null);
        et_rekening.setCompoundDrawablePadding(15);

        et_tag.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_tag), null, null, null);
        et_tag.setCompoundDrawablePadding(15);


        RESTClient.getREST_CLIENT().getBankLists(new Callback<ResponseBankLists>() {
            @Override
            public void success(ResponseBankLists responseBankLists, Response response) {

                // Only a reply whose msg is exactly "daftar bank" fills the lists. Any other msg
                // leaves the spinner empty but still reaches the dismiss below.
                if (responseBankLists.getMsg().equals("daftar bank")) {
                    for (int i = 0; i < responseBankLists.getBank().getItems().size(); i++) {
                        ModelBank mBank = responseBankLists.getBank().getItems().get(i);
                        String bankName = mBank.getBank();
                        int bankId = mBank.getId();
                        bankList.add(bankName);
                        myBank.put(bankName, bankId);
                        myBankList.add(myBank);
                    }
                }

                ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),
                        android.R.layout.simple_spinner_item, bankList);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spinner.setAdapter(adapter);
                // Selecting position 0 lets the listener report the first bank once the spinner
                // lays out, so selectedBankId is set without any user action.
                spinner.setSelection(0);

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        String bankName = parent.getItemAtPosition(position).toString();
                        // Scans every entry and keeps the id from the last one holding the name.
                        // Since all entries are the same map, the result is that map's id for the
                        // name.
                        for (int i = 0; i < myBankList.size(); i++) {
                            if (myBankList.get(i).containsKey(bankName)) {
                                selectedBankId = myBankList.get(i).get(bankName);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ActivityEditLaporan.this, "Check your connection", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

            }
        });


        // Extras are applied while the bank request is in flight, so the text fields fill at once
        // and the spinner fills later. A missing key gives empty text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            et_nama_toko.setText(extras.getString("nm_penjual", ""));
            et_nama_pemilik.setText(extras.getString("nm_pemilikRekening", ""));
            et_rekening.setText(extras.getString("no_rek", ""));
            et_tag.setText(extras.getString("tag", ""));
            et_deskripsi.setText(extras.getString("desc", ""));

        }


        btn_edit_laporan = findViewById(R.id.btn_update_laporan);
        btn_edit_laporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nama = et_nama_pemilik.getText().toString();
                toko = et_nama_toko.getText().toString();
                no_rek = et_rekening.getText().toString();
                tag = et_tag.getText().toString();
                deskripsi = et_deskripsi.getText().toString();
                // The shop name reaches the request through the toko member set just above, not
                // through a parameter, so that assignment must come before this call.
                SendJSONRequestUpdateLaporan(no_rek, nama, selectedBankId, deskripsi, tag, typedFile);
            }
        });

        btn_choose_image = findViewById(R.id.btn_choose_image);
        btn_choose_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is what onActivityResult checks to recognise this pick.
                startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
            }
        });


    }

    /**
     * Sends the update through RESTClient. norek fills both the first and the fifth argument, and
     * the eighth is the picked image, null when none was picked. The outcome is only toasted, and
     * the activity stays open either way.
     */
    private void SendJSONRequestUpdateLaporan(String norek, String inputName, int bank, String desc, String tags, TypedFile img) {

        RESTClient.getREST_CLIENT().updateLaporan(norek, toko, inputName, bank, norek, desc, tags, img, new Callback<ResponseGeneral>() {
            @Override
            public void success(ResponseGeneral responseGeneral, Response response) {
                // Success is toasted without inspecting the response body.
                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                // Using the application context lets the toast show even after the activity has
                // closed.
                Toast.makeText(getApplicationContext(), "Fail, reason : " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 & resultCode == RESULT_OK) {
            // data.getData() is the content URI the chooser returned.
            String path = getPath(data.getData());
            // A pick with no file path is ignored, and the earlier image, if any, stays.
            if (path == null) {
                return;
            }
            // The file is tagged with multipart/form-data as its MIME type rather than the image's
            // own type.
            typedFile = new TypedFile("multipart/form-data", new File(path));
            // decodeFile loads the full-size image for the preview. It returns null when the file
            // cannot be decoded, which leaves the view blank.
            Bitmap bmp = BitmapFactory.decodeFile(path);
            iv_img_laporan.setImageBitmap(bmp);
            Log.d("img path ", path);
        }
    }

    // Resolves the file path of the selected image URI; null when the provider gives none, as
    // documents and cloud providers may (no cursor, no DATA column or no row).
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        // The column check comes first so that getColumnIndexOrThrow below cannot throw.
        // moveToFirst places the cursor on the row to read.
        if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
            return null;
        }
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        return cursor.getString(column_index);
    }

    private Drawable getIcon(CommunityMaterial.Icon icon) {
        // Field icons are tinted with the app's primary colour and sized at 20 dp.
        return new IconicsDrawable(this, icon).colorRes(R.color.colorPrimary).sizeDp(20);
    }

}
