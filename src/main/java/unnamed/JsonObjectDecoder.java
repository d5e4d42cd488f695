/*
 * Decodes a JSON object as a flat run of alternating keys and values. The key list is captured
 * once in the constructor. v hands out indices 0 up to twice the key count minus one. O maps an
 * index to its key, and o returns either the key element or the stored value, depending on whether
 * the current index is even.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class JsonObjectDecoder extends cq2{
	public final List keys;
	public final int elementCount;
	public int currentIndex;
	public final kotlinx.serialization.json.c jsonObject;

	public JsonObjectDecoder(to2 json, kotlinx.serialization.json.c value) {
		super(json, value, null, null);
		this.jsonObject = value;
		this.keys = CollectionsKt.toList((Iterable) value.a.keySet());
		this.elementCount = this.keys.size() * 2;
		this.currentIndex = -1;
	}

	// Even indices decode a key, odd indices the value stored under that key.
	@Override
	public final String O(SerialDescriptor descriptor, int index) {
		descriptor.getClass();
		index /= 2;
		return (String) this.keys.get(index);
	}

	@Override
	public final kotlinx.serialization.json.b R() {
		return this.jsonObject;
	}

	@Override
	public final kotlinx.serialization.json.c U() {
		return this.jsonObject;
	}

	@Override
	public final void a(SerialDescriptor descriptor) {
		descriptor.getClass();
	}

	@Override
	public final kotlinx.serialization.json.b o(String tag) {
		tag.getClass();
		// MapsKt.getValue throws NoSuchElementException if the tag is not a key of the object.
		return this.currentIndex % 2 == 0 ? fp2.a(tag) : (kotlinx.serialization.json.b) MapsKt.getValue(this.jsonObject, tag);
	}

	@Override
	public final int v(SerialDescriptor descriptor) {
		descriptor.getClass();
		// Keys "a" and "b" give elementCount 4, so successive calls return 0, 1, 2, 3, then -1.
		return this.currentIndex < this.elementCount - 1 ? ++this.currentIndex : -1;
	}
}
