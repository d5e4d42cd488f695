/*
 * Opens an existing scene row for editing by passing its stored manifest and numeric revision to
 * the shared edit helper, along with the editor's field states. The action holds no logic of its
 * own: the helper also receives the host and the imported-asset map alongside the fields it loads.
 */
package biz.selvitia.app.features.scenes

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

/** Loads the row's stored manifest and revision into the editor fields. */
internal class EditSceneAction(
    private val row: RoomServiceRecord,
    private val host: String,
    private val imports: SnapshotStateMap<String, ImportedSceneAsset>,
    private val editing: MutableState<Boolean>,
    private val code: MutableState<String>,
    private val placement: MutableState<ScenePlacement>,
    private val revision: MutableLongState,
    private val ar: MutableState<String>,
    private val en: MutableState<String>,
    private val price: MutableState<String>,
    private val phraseAr: MutableState<String>,
    private val phraseEn: MutableState<String>,
    private val ownerOnly: MutableState<Boolean>,
    private val active: MutableState<Boolean>,
    private val duration: MutableFloatState,
    private val motion: MutableState<String>,
    private val palette: MutableState<List<String>>,
    private val descriptors: MutableState<Map<String, SceneAsset>>,
    private val uncertain: MutableState<Boolean>,
    private val saved: MutableState<Boolean>
) {
    operator fun invoke() {
        // The manifest is read with the record's plain get and the revision with its number
        // accessor. Both go last, after all the states, so any change to edit's parameter order
        // must be mirrored here.
        edit(host, imports, editing, code, placement, revision, ar, en, price, phraseAr, phraseEn, ownerOnly, active, duration, motion, palette, descriptors, uncertain, saved, row["manifest"], row.number("revision"))
    }
}
