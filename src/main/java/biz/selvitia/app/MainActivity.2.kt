package biz.selvitia.app

import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt generates the Hilt_MainActivity base; without this annotation it won't exist.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity()
