/*
 * Home screen with three swipeable tabs. A FragmentPagerAdapter maps positions 0 and 1 to
 * FragmentHome and FragmentDaftarRekening, and any other position to FragmentMyAccount. The
 * TabLayout builds its tabs from this adapter and labels them with getPageTitle.
 */
package bralatia.com.cekrekening;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import bralatia.com.fragment.FragmentDaftarRekening;
import bralatia.com.fragment.FragmentHome;
import bralatia.com.fragment.FragmentMyAccount;

public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Cek Rekening");

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 2 falls through to default; getCount keeps positions between 0 and 2.
                switch (position) {
                    case 0:
                        return new FragmentHome();
                    case 1:
                        return new FragmentDaftarRekening();
                    default:
                        return new FragmentMyAccount();
                }
            }

            @Override
            public int getCount() {
                // Must match the cases in getItem and getPageTitle; a larger count would repeat
                // FragmentMyAccount and the "Akun" label.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return "Home";
                    case 1:
                        return "Daftar Rekening";
                    default:
                        return "Akun";
                }
            }
        });
        // All three pages are created at start and kept alive.
        viewPager.setOffscreenPageLimit(2);

        tabLayout = findViewById(R.id.tabs);
        // Builds one tab per page from the adapter set above, and keeps the tabs and pages in step
        // both ways.
        tabLayout.setupWithViewPager(viewPager);
    }
}
