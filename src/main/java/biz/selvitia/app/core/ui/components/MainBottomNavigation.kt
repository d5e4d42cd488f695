package biz.selvitia.app.core.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R

/**
 * The main tabs: chats, contacts and rooms (the roster's tabs 0-2) and the profile (3). A tap on
 * another tab calls [onTab] with its index; a tap on the selected one calls [onReselect].
 */
@Composable
fun MainBottomNavigation(selectedIndex: Int, onTab: (Int) -> Unit, onReselect: () -> Unit) {
    val tabs = listOf(
        R.string.help_chat_title to Icons.Filled.Chat,
        R.string.help_contacts_title to Icons.Filled.Contacts,
        R.string.help_rooms_title to Icons.Filled.Groups,
        R.string.profile_title to Icons.Filled.Person,
    )
    NavigationBar {
        tabs.forEachIndexed { index, (label, icon) ->
            NavigationBarItem(
                selected = index == selectedIndex,
                onClick = { if (index == selectedIndex) onReselect() else onTab(index) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(stringResource(label)) },
            )
        }
    }
}
