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
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;

import bralatia.com.controller.RESTClient;
import bralatia.com.controller.SessionRequestInterceptor;
import bralatia.com.controller.UserLogState;
import bralatia.com.response.ResponseGeneral;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Edits name, address and phone, plus an optional avatar image sent as a multipart file.
 */
public class ActivityEditProfil extends AppCompatActivity {

    Toolbar toolbar;
    ProgressDialog progressDialog;
    EditText et_fullname, et_alamat, et_telepon;
    ImageView iv_avatar;
    /**
     * Stays null until an image is picked, so an update without a new image sends null for the
     * avatar.
     */
    TypedFile typedFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profil);

        //get an instance of the toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //enable back button arrow on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //this is for change the title of toolbar
        getSupportActionBar().setTitle("Edit Profil");

        //get an instance of ImageView
        iv_avatar = findViewById(R.id.iv_avatar_edit);

        //get an instance of EditText
        et_fullname = findViewById(R.id.et_fullname_edit);
        et_alamat = findViewById(R.id.et_alamat_edit);
        et_telepon = findViewById(R.id.et_telepon_edit);

        //set icon for each EditText
        et_fullname.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_account), null, null, null);
        et_fullname.setCompoundDrawablePadding(15);

        et_alamat.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_road_variant), null, null, null);
        et_alamat.setCompoundDrawablePadding(15);

        et_telepon.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_phone), null, null, null);
        et_telepon.setCompoundDrawablePadding(15);

        //get an instance of ImageButton
        final ImageButton btn_image = findViewById(R.id.btn_edit_image);
        btn_image.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                //Here we call image chooser activity
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 must match the check in onActivityResult, or the pick is ignored.
                startActivityForResult(Intent.createChooser(intent,"Complete action using"),1);
            }
        });

        Button btn_update = findViewById(R.id.btn_updateProfil);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If any field is blank or only spaces, nothing is sent.
                if(isEmptyEditText(et_fullname)|isEmptyEditText(et_alamat)|isEmptyEditText(et_telepon)){
                }else
                {
                    // Arguments go in the order name, address, phone. updateProfile below takes
                    // phone before address.
                    SendJSONRequest(et_fullname.getText().toString(), et_alamat.getText().toString(), et_telepon.getText().toString(), typedFile);
                }
            }
        });
    }

    //this function will called when user select image
    //from the image chooser activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The single & evaluates both sides, with the same result as &&.
        if (requestCode == 1 & resultCode == RESULT_OK) {

            //get the file path of the selected image
            Uri imageUri = data.getData();
            // Turns the content URI into a file path so it can be wrapped in a TypedFile.
            final String imagePath = getPath(imageUri);
            // A pick with no file path is ignored, and the earlier image, if any, stays.
            if (imagePath == null) {
                return;
            }

            //declare the TypedFile
            typedFile = new TypedFile("multipart/form-data", new File(imagePath));

            // decodeFile returns null for an unreadable file, and setImageBitmap(null) then clears
            // the preview.
            Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath); // get imagemap data from imagepath
            iv_avatar.setImageBitmap(imageBitmap); // set the bitmap

            Log.d("img path ", imagePath);
        }
    }

    /**
     * Reads the MediaStore DATA column of the first matching row; null when the provider gives
     * none, as documents and cloud providers may (no cursor, no DATA column or no row).
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        return cursor.getString(column_index);
    }

    //this function return the encoded image string
    private String encodeImageToString(String path) {
        String encodedImage = null;
        Bitmap bitmap = BitmapFactory.decodeFile(path); // get imagemap data from imagepath
        iv_avatar.setImageBitmap(bitmap); // set the bitmap

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream); // compress for efficient encoding
        byte[] imageBytes = stream.toByteArray();

        encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Sends the profile update with the access token set in the static header fields, then opens
     * the profile screen.
     */
    private void SendJSONRequest(String _nama, String _alamat, String _telepon, TypedFile _avatar){

        progressDialog = new ProgressDialog(ActivityEditProfil.this);
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.show();

        //Store first the old value of header and value
        // Saves the static pair so it can be written back after the request is queued.
        String currentHeader = SessionRequestInterceptor.header;
        String currentValue = SessionRequestInterceptor.value;

        //Put the access token as header value in REST_CLIENT
        SessionRequestInterceptor.header = "ACCESSTOKEN";
        SessionRequestInterceptor.value = UserLogState.getAccessToken(this);

        // Parameter order here is name, phone, address, file.
        RESTClient.getREST_CLIENT().updateProfile(_nama, _telepon, _alamat, _avatar, new Callback<ResponseGeneral>() {
            @Override
            public void success(ResponseGeneral responseGeneral, Response response) {

                // Only these two messages show a toast. Any other message still closes the dialog
                // and opens the profile.
                if (responseGeneral.getMsg().equals("silakan isi field yang di butuhkan")){
                    Toast.makeText(ActivityEditProfil.this, "Fill all field(s) needed", Toast.LENGTH_LONG).show();
                }else if (responseGeneral.getMsg().equals("update berhasil")){
                    Toast.makeText(ActivityEditProfil.this, "Update profil berhasil", Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
                // Runs for every successful response, whatever the message, and this activity
                // stays on the back stack.
                Intent i = new Intent(ActivityEditProfil.this, ActivityProfil.class);
                startActivity(i);
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(ActivityEditProfil.this, "Update gagal, cek koneksi Anda", Toast.LENGTH_LONG).show();
            }
        });
        //Return the previous header and value used by REST_CLIENT
        SessionRequestInterceptor.header = currentHeader;
        SessionRequestInterceptor.value = currentValue;
    }

    /**
     * True for empty or whitespace-only text.
     */
    private boolean isEmptyEditText(EditText editText){
        return (editText.getText().toString().trim().length() > 0)? false : true;
    }

    private Drawable getIcon(CommunityMaterial.Icon icon) {
        return new IconicsDrawable(this, icon).colorRes(R.color.colorPrimary).sizeDp(20);
    }
}
