/*
 * Two-way mapping between Priority values and integers, built once in the static initializer:
 * DEFAULT is 0, VERY_LOW is 1 and HIGHEST is 2, and the reverse sparse array is filled from the
 * forward map.
 */
package app.core;

import android.util.SparseArray;

import java.util.EnumMap;
import java.util.Iterator;

public final class EnumPriorityMapping {
  public static EnumMap<Priority, Integer> valueByPriority;
  public static SparseArray<Priority> priorityByValue = new SparseArray();

  static {
    valueByPriority = new EnumMap(Priority.class);
    EnumMap localEnumMap = valueByPriority;
    Priority localPriority = Priority.DEFAULT;
    Integer localInteger = Integer.valueOf(0);
    localEnumMap.put(localPriority, localInteger);
    valueByPriority.put(Priority.VERY_LOW, Integer.valueOf(1));
    valueByPriority.put(Priority.HIGHEST, Integer.valueOf(2));
    Iterator localIterator = valueByPriority.keySet().iterator();
    while (localIterator.hasNext())
    {
      localPriority = (Priority)localIterator.next();
      priorityByValue.append(((Integer)valueByPriority.get(localPriority)).intValue(), localPriority);
    }
  }

  /**
   * Throws IllegalStateException for any priority absent from the map, including null, since
   * EnumMap.get returns null for it.
   */
  public static int toValue(Priority priority) {
    Integer localInteger = (Integer)valueByPriority.get(priority);
    if (localInteger != null)
      return localInteger.intValue();
    throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
  }

  /**
   * Reverse lookup, for example 2 gives HIGHEST; any int other than 0, 1 or 2 throws
   * IllegalArgumentException.
   */
  public static Priority fromValue(int value) {
    Priority priority = (Priority)priorityByValue.get(value);
    if (priority != null)
      return priority;
    throw new IllegalArgumentException("Unknown Priority for value " + value);
  }
}
