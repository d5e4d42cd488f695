package biz.selvitia.app.features.chat.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * بيانات تبويب موحد: عنوان وأيقونة اختيارية (null افتراضيًا).
 */
data class UnifiedTabData(
    val label: String,
    val icon: ImageVector? = null
)
