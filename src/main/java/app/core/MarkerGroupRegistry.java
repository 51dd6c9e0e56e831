/*
 * Keeps the single, app-wide set of map marker groups, keyed by id in insertion order. Each
 * group's count field is a slot index into the parallel ten-entry arrays of hues, icons, icon
 * names and colours. createDefaultGroups needs context to be set, and builds one group per slot
 * with ids starting at 1. The hue lookups turn a hue into its slot and return the group whose
 * count equals that slot.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public enum MarkerGroupRegistry {
	INSTANCE;

	/**
	 * Index i here matches GROUP_ICONS[i], GROUP_ICON_NAMES[i] and GROUP_COLORS[i]. A group's
	 * count picks the slot, so it must be in 0..9.
	 */
	public static final float[] HUE_VALUES = { 0f, 30f, BitmapDescriptorFactory.HUE_BLUE, 180f, BitmapDescriptorFactory.HUE_GREEN, BitmapDescriptorFactory.HUE_MAGENTA, BitmapDescriptorFactory.HUE_YELLOW, 210f, 330f, BitmapDescriptorFactory.HUE_VIOLET  };

    public static final Integer[] GROUP_ICONS = {
    		R.drawable.red_dot,
    		R.drawable.orange_dot,
    		R.drawable.blue_dot,
    		R.drawable.lightblue_dot,
    		R.drawable.green_dot,
    		R.drawable.pink_dot5,
    		R.drawable.yellow_dot,
    		R.drawable.minblue_dot7,
    		R.drawable.pink_dot8,
    		R.drawable.purple_dot,
    };

	public static final String[] GROUP_ICON_NAMES = { 
			"red_dot.png",
			"orange_dot.png",
			"blue_dot.png",
			"lightblue_dot.png",
			"green_dot.png",
			"pink_dot5.png",
			"yellow_dot.png",
			"minblue_dot7.png",
			"pink_dot8.png",
			"purple_dot.png",
	};
	/**
	 * The colour of each slot's map marker hue (HUE_VALUES, same order), for the group sheets'
	 * pins.
	 */
	public static final int[] GROUP_COLORS = {
			0xFFFF0000, 0xFFFF8000, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
			0xFFFF00FF, 0xFFFFFF00, 0xFF0080FF, 0xFFFF0080, 0xFF8000FF,
	};
	/**
	 * Replaced with the R.string.group text each time createDefaultGroups runs.
	 */
	public static String groupPrefix = "Group ";

	public Context context;
	/**
	 * Ids come from incrementAndGet, so the first id is 1. clearGroups swaps in a new counter, so
	 * ids restart at 1.
	 */
	public AtomicInteger nextId = new AtomicInteger(0);
	/**
	 * Iteration follows insertion order, which getGroupAt and getDefaultGroup depend on for
	 * positional lookups.
	 */
	public LinkedHashMap<Integer, ItemState> groups = new LinkedHashMap<>();
	
	public void clearGroups() {
		groups.clear();
		nextId = new AtomicInteger(0);
	}

	/**
	 * Requires groupId to be present in the map. The hue comes from the group's slot, not from its
	 * id.
	 */
	public float getHue(int groupId) {
		ItemState group = groups.get(groupId);
		return HUE_VALUES[group.count];
	}

	public ItemState getDefaultGroup() {
		// The first group inserted is the default, which is slot 0 after createDefaultGroups. An
		// empty registry makes the positional lookup throw.
		return getGroupAt(0);
	}

	/**
	 * The hue must equal a HUE_VALUES entry exactly, as a float. For example, 30f gives slot 1,
	 * which returns the group whose count is 1. If no hue matches, or no group uses that slot, the
	 * default group is returned.
	 */
	public ItemState findGroupForHue(float hue) {
		for (int i = 0; i < HUE_VALUES.length; i++) {
			if (hue == HUE_VALUES[i]) {
				ArrayList<ItemState> gList = new ArrayList<>(groups.values());
				for (int k = 0; k < gList.size(); k++) {
					ItemState rl = gList.get(k);
					if (rl.count == i) {
						return rl;
					}
				}
			}
		}
		return getDefaultGroup();
	}

	/**
	 * Same search as findGroupForHue, but returns null instead of the default group.
	 */
	public ItemState findGroupForHueOrNull(float hue) {
		for (int i = 0; i < HUE_VALUES.length; i++) {
			if (hue == HUE_VALUES[i]) {
				ArrayList<ItemState> gList = new ArrayList<>(groups.values());
				for (int k = 0; k < gList.size(); k++) {
					ItemState rl = gList.get(k);
					if (rl.count == i) {
						return rl;
					}
				}
			}
		}
		return null;
	}

	public ArrayList<ItemState> getGroups() {
		return new ArrayList<>(groups.values());
	}

	/**
	 * index is the insertion position, not the group id.
	 */
	public ItemState getGroupAt(int index) {
		ArrayList<ItemState> gList = new ArrayList<>(groups.values());
		return gList.get(index);
	}

	/**
	 * A hue not in the table maps to slot 0, the same slot as the first hue.
	 */
	public int indexOfHue(float hue) {
		for (int i = 0; i < HUE_VALUES.length; i++) {
			if (hue == HUE_VALUES[i]) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns the position of the group whose description equals the trimmed name. Failing that,
	 * it claims the first group in insertion order with an empty description: it sets that
	 * description, sets the name too if changeName is true, and returns its position. If neither
	 * exists, it returns the default group's position.
	 */
	public int assignGroupName(String name, boolean changeName) {
		// clear blanks
		name = name.trim();

		for (Map.Entry<Integer, ItemState> e : groups.entrySet()) {
			int k = e.getKey();
			ItemState g = e.getValue();
			if (g.description != null && g.description.equals(name)) {
				return g.position;
			}
		}
		for (Map.Entry<Integer, ItemState> e : groups.entrySet()) {
			int k = e.getKey();
			ItemState g = e.getValue();
			if (g.description.equals("")) {
				g.description = name;
				if (changeName) {
					g.name = name;
				}
				return g.position;
			}
		}
		return getDefaultGroup().position;
	}

	/**
	 * The pin colour of a group's slot; unknown ids get the first colour.
	 */
	public int colorIndexOf(int groupId) {
		ItemState group = groups.get(groupId);
		return GROUP_COLORS[group == null ? 0 : group.count];
	}

	public int getIconFor(int groupId) {
		// An id not in the map gets the first icon.
		if (groups.containsKey(groupId)) {
			ItemState group = groups.get(groupId);
			return GROUP_ICONS[group.count];
		} else {
			return GROUP_ICONS[0];
		}

	}

	public void createDefaultGroups() {
		// With no context there are no resources to read names from, so the method returns and the
		// existing groups are left untouched.
		if (this.context == null) {
			return;
		}
		// Clearing first makes the new ids start again at 1 and drops every old group.
		clearGroups();
		MarkerGroupRegistry.groupPrefix = context.getResources().getString(R.string.group);

        // Each icon slot gets one group. Slot 0 takes the default_group string, and every other
        // slot takes the prefix, a space and its index, such as the prefix plus " 3".
        for (int i = 0; i < GROUP_ICONS.length; i++) {
            String name = null;
            if (i == 0) {
                name = context.getResources().getString(R.string.default_group);
            } else {
                name = groupPrefix + " " + i;
            }
            int id = nextId.incrementAndGet();
            ItemState group = new ItemState(id, name, "", i, "", 0);
            groups.put(id, group);
        }
	}
	
	public void addGroups(ArrayList<ItemState> itemList) {
		for (ItemState group: itemList) {
			// Groups are keyed by their position rather than by a new id, and nextId is not
			// advanced. A group whose position matches an existing key replaces that entry.
			groups.put(group.position, group);
		}
	}
	
	public void addDefaultGroup() {
		// context must be set here, because it is used without a null check. This adds a slot-0
		// group under the next id.
		String name = context.getResources().getString(R.string.default_group);
		int id = nextId.incrementAndGet();
		ItemState group = new ItemState(id, name, "", 0, "", 0);
		groups.put(id, group);
	}
}
