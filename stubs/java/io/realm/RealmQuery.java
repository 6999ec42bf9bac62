// Stand-in for Realm 0.8x: a query over one stored class, filtering on field values found by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {
	private final Realm realm;
	private final Class<E> clazz;
	private final Map<Field, Object> equal = new LinkedHashMap<Field, Object>();

	RealmQuery(Realm realm, Class<E> clazz) {
		this.realm = realm;
		this.clazz = clazz;
	}

	public RealmQuery<E> equalTo(String fieldName, String value) {
		return eq(fieldName, value);
	}

	public RealmQuery<E> equalTo(String fieldName, int value) {
		return eq(fieldName, value);
	}

	public RealmQuery<E> equalTo(String fieldName, boolean value) {
		return eq(fieldName, value);
	}

	private RealmQuery<E> eq(String fieldName, Object value) {
		equal.put(field(clazz, fieldName), value);
		return this;
	}

	public RealmResults<E> findAll() {
		List<E> found = new ArrayList<E>();
		for (E e : realm.all(clazz)) {
			boolean match = true;
			for (Map.Entry<Field, Object> c : equal.entrySet()) {
				Object v = get(c.getKey(), e);
				// Matching uses equals on the boxed values, so an int given to equalTo never
				// matches a long field in this stub. Realm compares such an int with any integer
				// field.
				match &= v == null ? c.getValue() == null : v.equals(c.getValue());
			}
			if (match) {
				found.add(e);
			}
		}
		return new RealmResults<E>(found);
	}

	/** Sorted on a field's Comparable value; false = descending. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public RealmResults<E> findAllSorted(String fieldName, final boolean ascending) {
		final Field f = field(clazz, fieldName);
		List<E> found = new ArrayList<E>(findAll());
		Collections.sort(found, (a, b) -> {
			Comparable x = (Comparable) get(f, a), y = (Comparable) get(f, b);
			int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
			return ascending ? c : -c;
		});
		return new RealmResults<E>(found);
	}

	static Field field(Class<?> c, String name) {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException ignored) {
			}
		}
		throw new IllegalArgumentException("Field '" + name + "' does not exist in " + c.getSimpleName());
	}

	private static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
