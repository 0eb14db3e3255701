/*
 * Home tab with two buttons: one switches the host activity's ViewPager to page 1, and the other
 * opens the report screen for a signed-in user or asks a signed-out one to sign in.
 */
package bralatia.com.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import bralatia.com.cekrekening.ActivityLapor;
import bralatia.com.cekrekening.ActivitySignIn;
import bralatia.com.cekrekening.R;
import bralatia.com.controller.UserLogState;

public class FragmentHome extends Fragment {
    EditText editSearch;
    ViewPager vPager;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // The pager is looked up in the activity, not in this fragment's view, so the activity's
        // layout must already hold R.id.viewpager when this view is created.
        vPager = getActivity().findViewById(R.id.viewpager);

        Button btnCek = rootView.findViewById(R.id.btn_cek_rekening);
        btnCek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page index 1, counting from 0, which is the pager's second page.
                vPager.setCurrentItem(1);
            }
        });

        Button btnLapor = rootView.findViewById(R.id.btn_lapor_rekening);
        btnLapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored access token means no one is signed in.
                if (UserLogState.getAccessToken(getActivity()).length() == 0) {
                    buildAlertMsgLogIn();
                } else {
                    Intent i = new Intent(getActivity(), ActivityLapor.class);
                    startActivity(i);
                }
            }
        });

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Prompt that back and outside taps can't close: Yes opens ActivitySignIn, and No just closes
     * it.
     */
    private void buildAlertMsgLogIn() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Anda harus login terlebih dahulu, login sekarang?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id){
                        Intent i = new Intent(getActivity(), ActivitySignIn.class);
                        startActivity(i);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id){
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

}
