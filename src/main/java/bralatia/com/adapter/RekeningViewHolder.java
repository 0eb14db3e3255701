/*
 * Looks up a row's text, image, item container and ad container views once per inflated row, for
 * ListRekeningAdapter to bind. The ad container is emptied here, so each new holder starts without
 * an AdView and the adapter builds one on its first ad bind.
 */
package bralatia.com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bralatia.com.cekrekening.R;

public class RekeningViewHolder extends RecyclerView.ViewHolder{

    public TextView namaPemilik;
    public TextView namaBank;
    public TextView noRek;
    public ImageView imageView;
    public RelativeLayout rl_container;
    public LinearLayout ll_ads;

    public RekeningViewHolder(View itemView) {
        super(itemView);

        //Define initial in here
        namaPemilik = itemView.findViewById(R.id.tv_pemilik_rekening);
        namaBank = itemView.findViewById(R.id.tv_bank);
        noRek = itemView.findViewById(R.id.tv_rekening);
        imageView = itemView.findViewById(R.id.iv_avatar_listView);

        rl_container = itemView.findViewById(R.id.rl_container);
        ll_ads = itemView.findViewById(R.id.ll_ads);
        ll_ads.removeAllViews();
    }
}
