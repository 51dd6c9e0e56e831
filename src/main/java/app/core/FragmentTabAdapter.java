/*
 * Feeds a fragment pager from two public lists that callers fill at matching indices. The page
 * count comes from fragments alone, so titles needs an entry for every fragment position.
 */
package app.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
  public final List<Fragment> fragments = new ArrayList<>();
  public final List<String> titles = new ArrayList<>();

  @SuppressWarnings("deprecation")
  public FragmentTabAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }

}
