/*
 * Lets a signed-in user set a new password and then refreshes the stored access token. The button
 * handler checks that both fields are filled and match, then sends updatePassword with the token
 * in the static header pair of SessionRequestInterceptor. The previous pair is saved first and
 * written back afterwards. If the server's message confirms the change,
 * SendJSONRequestGetNewAccessToken logs in again with the new password, stores the returned token
 * and username through UserLogState, and opens ActivityProfil.
 */
package bralatia.com.cekrekening;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import bralatia.com.controller.RESTClient;
import bralatia.com.controller.SessionRequestInterceptor;
import bralatia.com.controller.UserLogState;
import bralatia.com.model.ModelAccessToken;
import bralatia.com.response.ResponseGeneral;
import bralatia.com.response.ResponseLogin;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityEditPassword extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Shared by every request in this activity; each step creates a new dialog and assigns it
     * here, so callbacks dismiss whichever dialog was created last.
     */
    ProgressDialog progressDialog;
    EditText et_new_pwd, et_re_pwd;

    /**
     * Holds the interceptor's header name and value from before the update request, so the success
     * callback can write them back later.
     */
    String currentHeaderRESTClient, currentHeaderValueRESTClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The Iconics factory has to be set before super.onCreate, because AppCompat installs its
        // own factory there and an inflater accepts only one factory; it must also precede
        // setContentView so the layout is inflated through it.
        LayoutInflaterCompat.setFactory(getLayoutInflater(),
                new IconicsLayoutInflater(getDelegate()));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);

        //get an instance of the toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //enable back button arrow on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //this is for change the title of toolbar
        getSupportActionBar().setTitle("Ubah Kata Sandi");

        //get an instance of EditText
        et_new_pwd = findViewById(R.id.et_new_pwd);
        // The left drawable is a lock icon from getIcon, with 15 px of padding between icon and
        // text.
        et_new_pwd.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_lock), null, null, null);
        et_new_pwd.setCompoundDrawablePadding(15);

        //get an instance of EditText
        et_re_pwd = findViewById(R.id.et_rePwd);
        et_re_pwd.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_lock), null, null, null);
        et_re_pwd.setCompoundDrawablePadding(15);

        Button btn_update_pwd = findViewById(R.id.btn_edit_pwd);
        btn_update_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The non-short-circuit | evaluates both checks; the result is true if either
                // field is empty or only whitespace.
                if (isEmptyEditText(et_new_pwd) | isEmptyEditText(et_re_pwd)) {
                    Toast.makeText(ActivityEditPassword.this, "Fill all field(s)", Toast.LENGTH_LONG).show();
                } else if (!et_new_pwd.getText().toString().equals(et_re_pwd.getText().toString())) {
                    Toast.makeText(ActivityEditPassword.this, "New password mismatch", Toast.LENGTH_LONG).show();
                } else {
                    //get an instance of ProgressDialog
                    progressDialog = new ProgressDialog(ActivityEditPassword.this);
                    progressDialog.setMessage("Silahkan tunggu...");
                    // The back key can close the dialog, but a touch outside it cannot.
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    //store the previous header and value inside the current old value
                    currentHeaderRESTClient = SessionRequestInterceptor.header;
                    currentHeaderValueRESTClient = SessionRequestInterceptor.value;

                    //send the access token as request header
                    SessionRequestInterceptor.header = "ACCESSTOKEN";
                    // Every request the interceptor handles now carries the stored access token
                    // under the header name "ACCESSTOKEN".
                    SessionRequestInterceptor.value = UserLogState.getAccessToken(ActivityEditPassword.this);


                    //get an instance of REST Client by calling getREST_CLIENT() method in RESTClient
                        RESTClient.getREST_CLIENT().updatePassword(et_new_pwd.getText().toString(), new Callback<ResponseGeneral>() {
                            @Override
                            public void success(ResponseGeneral responseGeneral, Response response) {
                                // Success is decided by an exact match on the server's message
                                // text; any other message, even with different case, leads to the
                                // failure toast.
                                if (responseGeneral.getMsg().equals("update password berhasil")){

                                    // Checked because the user may already have closed the dialog
                                    // with the back key.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();

                                    //return to the previous header and value
                                    SessionRequestInterceptor.header = currentHeaderRESTClient;
                                    SessionRequestInterceptor.value = currentHeaderValueRESTClient;

                                    // Logs in again with the stored username and the new password
                                    // so that a fresh access token replaces the stored one.
                                    SendJSONRequestGetNewAccessToken(UserLogState.getUsername(ActivityEditPassword.this), et_new_pwd.getText().toString());
                                }else{
                                    progressDialog.dismiss();
                                    Toast.makeText(ActivityEditPassword.this, "Gagal update password", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                progressDialog.dismiss();
                                Toast.makeText(ActivityEditPassword.this, "Cek koneksi internet anda", Toast.LENGTH_LONG).show();
                            }
                        });

                    //return to the previous header and value
                    SessionRequestInterceptor.header = currentHeaderRESTClient;
                    SessionRequestInterceptor.value = currentHeaderValueRESTClient;
                }
            }
        });
    }

    /**
     * Logs in with the given credentials and, on the message "login berhasil", saves the returned
     * token and username, then opens ActivityProfil. Any other message only closes the dialog,
     * without a toast.
     */
    private void SendJSONRequestGetNewAccessToken(final String username, final String password){

        progressDialog = new ProgressDialog(ActivityEditPassword.this);
        progressDialog.setMessage("Silahkan tunggu, memperbaharui akses token...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        //get an instance of REST Client by calling getREST_CLIENT() method in RESTClient
        RESTClient.getREST_CLIENT().login(username, password, new Callback<ResponseLogin>() {
            @Override
            public void success(ResponseLogin responseLogin, Response response) {
                if (responseLogin.getMsg().equals("login berhasil")) {
                    ModelAccessToken _accessToken = responseLogin.getResponse();
                    // Stores the new token, so later requests made with
                    // UserLogState.getAccessToken use it.
                    UserLogState.setAccessToken(ActivityEditPassword.this, _accessToken.getAccessToken());
                    UserLogState.setUsername(ActivityEditPassword.this, username);

                    Toast.makeText(ActivityEditPassword.this, "Pembaharuan password berhasil", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    Intent intentActivityProfil = new Intent(ActivityEditPassword.this, ActivityProfil.class);
                    // This activity is not finished, so it stays on the back stack under the
                    // profile screen.
                    startActivity(intentActivityProfil);
                }else{
                    progressDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(ActivityEditPassword.this, "Access to server failed, check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Logs in with the given credentials; isVerified becomes true only when the server confirms
     * the login and returns a token equal to the stored one.
     */
    private boolean isOldPasswordVerified(final String username, final String password){

        // Resets the flag before each check, so a result from an earlier call does not carry over.
        isVerified = false;

        //get an instance of ProgressDialog
        progressDialog = new ProgressDialog(ActivityEditPassword.this);
        progressDialog.setMessage("Silahkan tunggu, memeriksa kata sandi lama anda...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        //get an instance of REST Client by calling getREST_CLIENT() method in RESTClient
        RESTClient.getREST_CLIENT().login(username, password, new Callback<ResponseLogin>() {

            @Override
            public void success(ResponseLogin responseLogin, Response response) {

                if (responseLogin.getMsg().equals("login berhasil")) {
                    ModelAccessToken _accessToken = responseLogin.getResponse();

                    // Compares the token returned by the server with the one saved by
                    // UserLogState.
                    if (_accessToken.getAccessToken().equals(UserLogState.getAccessToken(ActivityEditPassword.this))){
                        isVerified = true;
                    }

                    progressDialog.dismiss();
                }else{
                    progressDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(ActivityEditPassword.this, "Access to server failed, check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
        return isVerified;
    }

    private boolean isEmptyEditText(EditText editText){
        // Returns true for text that is empty after trimming: "   " gives true, while " a " gives
        // false.
        return (editText.getText().toString().trim().length() > 0)? false : true;
    }

    private Drawable getIcon(CommunityMaterial.Icon icon) {
        // Builds the Iconics drawable for the given icon, tinted with colorPrimary and sized 20
        // dp. Both fields use it for their lock icons.
        return new IconicsDrawable(this, icon).colorRes(R.color.colorPrimary).sizeDp(20);
    }

    boolean isSuccess = false;
    /**
     * Written by isOldPasswordVerified and by its login callback.
     */
    boolean isVerified;
}
