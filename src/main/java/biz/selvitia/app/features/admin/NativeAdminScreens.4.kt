package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel

@Composable
fun OnlineUsersAdminScreen(
    onBack: () -> Unit,
    onOpenChat: (String, String) -> Unit = { _, _ -> }
) {
    // onOpenChat defaults to a no-op, so callers that leave it out get no chat navigation here.
    NativeAdminScreen(NativeAdminTool.ONLINE, onBack, onOpenChat = onOpenChat)
}

@Composable
fun RegisteredUsersAdminScreen(
    onBack: () -> Unit,
    onOpenChat: (String, String) -> Unit = { _, _ -> }
) {
    NativeAdminScreen(NativeAdminTool.REGISTERED, onBack, onOpenChat = onOpenChat)
}

@Composable
fun UserPasswordAdminScreen(
    onBack: () -> Unit,
    username: String = ""
) {
    NativeAdminScreen(NativeAdminTool.PASSWORD, onBack, username)
}

@Composable
fun SafetyLinkedAccountScreen(
    account: String,
    onBack: () -> Unit
) {
    // Linked accounts reuse the registered-users tool; only safetyMode and the account-keyed view
    // model set this screen apart.
    val tool = NativeAdminTool.REGISTERED
    // A separate view model per linked account, so each account keeps its own state.
    val viewModel = hiltViewModel<NativeAdminViewModel>(key = "safety-linked:$account")
    NativeAdminScreen(tool, onBack, account, safetyMode = true, viewModel = viewModel)
}
