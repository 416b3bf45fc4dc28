/*
 * Lets the user page through background choices in a ViewPager and keep the shown one as the
 * background preference. Once the activity exists, it opens the pager at the stored index. A radio
 * group and a circle page indicator follow the selected page. The Set button writes the current
 * page index and switches the host's tab.
 */
package lanrolix.fakeyou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.viewpagerlibrary.CirclePageIndicator;
import com.example.viewpagerlibrary.PageIndicator;
import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.adapter.BackgroundAdapter;
import lanrolix.fakeyou.util.MyPrefs;

public class FragmentBackground extends Fragment {

    PageIndicator mIndicator;
    private View view;
    private ViewPager pager;
    private RadioGroup rgIndicator;
    private MyPrefs prefs;
    private RadioButton rbSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated finds its children through it.
        view = inflater.inflate(R.layout.activity_background, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prefs = new MyPrefs(getActivity());
        rgIndicator = (RadioGroup) view.findViewById(R.id.rgBackgroup);
        rbSet = (RadioButton) view.findViewById(R.id.rbBg_set);
        rbSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSet(v);
            }
        });
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        pager.setAdapter(new BackgroundAdapter(getActivity()));
        // The page is set before the change listener is attached, so no onPageSelected call checks
        // a radio button for the starting page. The check for it is made by hand at the end of
        // this method, e.g. a stored value of 2 opens the third page and checks the third child.
        pager.setCurrentItem(prefs.getBG());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rgIndicator.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The indicator is bound only after the pager has its adapter and starting page.
        mIndicator = (CirclePageIndicator) view
                .findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);
        ((RadioButton) rgIndicator.getChildAt(prefs.getBG())).setChecked(true);
    }

    public void onSet(View v) {
        // Only Set stores the choice, and swiping alone saves nothing. After saving, the host
        // switches back to the settings tab.
        prefs.setBG(pager.getCurrentItem());
        MainFragmentActivity.getTabHost().setCurrentTab(Fragments.SETTING);
    }
}
