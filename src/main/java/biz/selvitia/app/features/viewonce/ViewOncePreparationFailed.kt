/*
 * IOException carrying a fixed message code and the underlying cause.
 */
package biz.selvitia.app.features.viewonce

import java.io.IOException

class ViewOncePreparationFailed(cause: Throwable) :
    IOException("view_once_preparation_failed", cause)
