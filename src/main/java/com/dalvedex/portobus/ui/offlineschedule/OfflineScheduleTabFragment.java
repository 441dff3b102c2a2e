/*
 * A Fragment subclass that declares no members of its own.
 */
package com.dalvedex.portobus.ui.offlineschedule;

import androidx.fragment.app.Fragment;

public class OfflineScheduleTabFragment extends Fragment {
}
