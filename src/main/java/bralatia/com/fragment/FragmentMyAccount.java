/*
 * Account tab whose layout depends on whether an access token is stored when the view is created.
 * A signed-out user gets a single button that opens the sign-in screen. A signed-in user gets rows
 * for profile, password, their own reports, logout, contact and about, each opening its activity
 * and each with a tinted icon beside it. Logout clears the token and restarts MainActivity.
 */
package bralatia.com.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import bralatia.com.cekrekening.ActivityAbout;
import bralatia.com.cekrekening.ActivityDaftarLaporanSaya;
import bralatia.com.cekrekening.ActivityEditPassword;
import bralatia.com.cekrekening.ActivityKontak;
import bralatia.com.cekrekening.ActivityProfil;
import bralatia.com.cekrekening.ActivitySignIn;
import bralatia.com.cekrekening.MainActivity;
import bralatia.com.cekrekening.R;
import bralatia.com.controller.UserLogState;

public class FragmentMyAccount extends Fragment {
    TextView txtProfil;
    TextView txtPassword;
    TextView txtLapor;
    TextView txtLogout;
    TextView txtKontak;
    TextView txtAbout;
    ImageView imgProfil;
    ImageView imgPass;
    ImageView imgLapor;
    ImageView imgLogout;
    ImageView imgKontak;
    ImageView imgAbout;
    Button btnLogin;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The token is checked only here, so signing in or out shows up in this tab once its view
        // is created again.
        if (UserLogState.getAccessToken(getActivity()).length() == 0) {
            View rootView = inflater.inflate(R.layout.activity_not_signin, container, false);
            btnLogin = rootView.findViewById(R.id.btnLogin);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ActivitySignIn.class);
                    startActivity(i);
                }
            });
            // Called on this early-return path as well, so the signed-out layout also takes part
            // in the options menu.
            setHasOptionsMenu(true);
            return rootView;
        }
        View rootView = inflater.inflate(R.layout.fragment_my_account, container, false);

        txtProfil = rootView.findViewById(R.id.Profil);
        txtProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityProfil.class);
                startActivity(i);
            }
        });

        txtPassword = rootView.findViewById(R.id.Password);
        txtPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityEditPassword.class);
                startActivity(i);
            }
        });

        txtLapor = rootView.findViewById(R.id.Laporan);
        txtLapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityDaftarLaporanSaya.class);
                startActivity(i);
            }
        });

        txtLogout = rootView.findViewById(R.id.Logout);
        txtLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the stored token and starts MainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing MainActivity
                // in the task. It then finishes the host activity.
                UserLogState.clearAccessToken(FacebookSdk.getApplicationContext());
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
                // The toast uses the application context rather than the activity, which has just
                // been told to finish.
                Toast.makeText(FacebookSdk.getApplicationContext(), "You have logged out", Toast.LENGTH_LONG).show();
            }
        });

        txtKontak = rootView.findViewById(R.id.Kontak);
        txtKontak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityKontak.class);
                startActivity(i);
            }
        });

        txtAbout = rootView.findViewById(R.id.About);
        txtAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityAbout.class);
                startActivity(i);
            }
        });

        // Each row's icon is set in code rather than in the layout, using getIcon below.
        imgProfil = rootView.findViewById(R.id.imgProfil);
        imgProfil.setImageDrawable(getIcon(CommunityMaterial.Icon.cmd_account));

        imgPass = rootView.findViewById(R.id.imgPassword);
        imgPass.setImageDrawable(getIcon(CommunityMaterial.Icon.cmd_lock));

        imgLapor = rootView.findViewById(R.id.imgLaporan);
        imgLapor.setImageDrawable(getIcon(CommunityMaterial.Icon.cmd_alert));

        imgLogout = rootView.findViewById(R.id.imgLogout);
        imgLogout.setImageDrawable(getIcon(CommunityMaterial.Icon.cmd_power));

        // The contact row's icon sits in the view with id imgHelp.
        imgKontak = rootView.findViewById(R.id.imgHelp);
        imgKontak.setImageDrawable(getIcon(CommunityMaterial.Icon.cmd_contact_mail));

        imgAbout = rootView.findViewById(R.id.imgAbout);
        imgAbout.setImageDrawable(getIcon(CommunityMaterial.Icon.cmd_information));
        setHasOptionsMenu(true);
        return rootView;
    }
    private Drawable getIcon(CommunityMaterial.Icon icon) {
        // Tinted with colorPrimary at 20dp, unlike the black icon in the account list screen.
        return new IconicsDrawable(getActivity(), icon).colorRes(R.color.colorPrimary).sizeDp(20);
    }
}
