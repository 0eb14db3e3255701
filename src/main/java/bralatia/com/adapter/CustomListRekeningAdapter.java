/*
 * Feeds a ListView from a raw list whose entries must be ModelRekeningPenipu objects, filling each
 * row with owner, bank, account number and an avatar loaded through Picasso. getView inflates a
 * row only when no recycled view is passed in, and caches that row's child views in a ViewHolder
 * kept as the view's tag, so the view lookups run once per inflated row.
 */
package bralatia.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import bralatia.com.cekrekening.R;
import bralatia.com.model.ModelRekeningPenipu;

public class CustomListRekeningAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * The caller's list is stored as given, and getCount and getView read it directly; any entry
     * that is not a ModelRekeningPenipu makes the cast in getView fail.
     */
    private ArrayList listData;

    public CustomListRekeningAdapter(Context context, ArrayList data){
        listData = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so a row's id follows its place in the list, not its
        // data.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row to reuse; otherwise the holder saved in the
        // tag is used and only the bound data changes.
        if(view == null){
            view = layoutInflater.inflate(R.layout.custom_listview_rekening, null);
            holder = new ViewHolder();
            holder.namaPemilik = view.findViewById(R.id.tv_pemilik_rekening);
            holder.namaBank = view.findViewById(R.id.tv_bank);
            holder.noRek = view.findViewById(R.id.tv_rekening);
            holder.imageView = view.findViewById(R.id.iv_avatar_listView);
            view.setTag(holder);

        }else {
            holder = (ViewHolder) view.getTag();
        }

        ModelRekeningPenipu modelRekeningPenipu = (ModelRekeningPenipu) listData.get(i);
        holder.namaPemilik.setText(modelRekeningPenipu.getPemilik());
        holder.namaBank.setText(modelRekeningPenipu.getBank());
        holder.noRek.setText(modelRekeningPenipu.getRekening());
        // findViewById gives null when the layout has no iv_avatar_listView, so such a row skips
        // the image load instead of passing null to Picasso.
        if(holder.imageView != null){
            Picasso.get().load(modelRekeningPenipu.getImage()).into(holder.imageView);
        }

        return view;
    }

    static class ViewHolder{
        TextView namaPemilik;
        TextView namaBank;
        TextView noRek;
        ImageView imageView;
    }
}
