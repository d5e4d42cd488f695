package biz.selvitia.app.features.help

import biz.selvitia.app.R

/**
 * The Help catalog: topics in display order, each with a title resource and
 * a list of question/answer string resources.
 */
val helpTopics: List<HelpTopic> =
    listOf(
        HelpTopic(
            "account",
            R.string.help_account_title,
            listOf(
                HelpEntry(R.string.help_account_0_question, R.string.help_account_0_answer),
                HelpEntry(R.string.help_account_1_question, R.string.help_account_1_answer),
                HelpEntry(R.string.help_account_2_question, R.string.help_account_2_answer),
                HelpEntry(R.string.help_account_3_question, R.string.help_account_3_answer),
                HelpEntry(R.string.help_account_4_question, R.string.help_account_4_answer),
                HelpEntry(R.string.help_account_5_question, R.string.help_account_5_answer),
                HelpEntry(R.string.help_account_6_question, R.string.help_account_6_answer),
                HelpEntry(R.string.help_account_7_question, R.string.help_account_7_answer),
                HelpEntry(R.string.help_account_8_question, R.string.help_account_8_answer),
            ),
        ),
        HelpTopic(
            "contacts",
            R.string.help_contacts_title,
            listOf(
                HelpEntry(R.string.help_contacts_0_question, R.string.help_contacts_0_answer),
                HelpEntry(R.string.help_contacts_1_question, R.string.help_contacts_1_answer),
                HelpEntry(R.string.help_contacts_2_question, R.string.help_contacts_2_answer),
                HelpEntry(R.string.help_contacts_3_question, R.string.help_contacts_3_answer),
                HelpEntry(R.string.help_contacts_4_question, R.string.help_contacts_4_answer),
            ),
        ),
        HelpTopic(
            "chat",
            R.string.help_chat_title,
            listOf(
                HelpEntry(R.string.help_chat_0_question, R.string.help_chat_0_answer),
                HelpEntry(R.string.help_chat_1_question, R.string.help_chat_1_answer),
                HelpEntry(R.string.help_chat_2_question, R.string.help_chat_2_answer),
                HelpEntry(R.string.help_chat_3_question, R.string.help_chat_3_answer),
                HelpEntry(R.string.help_chat_4_question, R.string.help_chat_4_answer),
                HelpEntry(R.string.help_chat_5_question, R.string.help_chat_5_answer),
                HelpEntry(R.string.help_chat_6_question, R.string.help_chat_6_answer),
                HelpEntry(R.string.help_chat_7_question, R.string.help_chat_7_answer),
                HelpEntry(R.string.help_chat_8_question, R.string.help_chat_8_answer),
                HelpEntry(R.string.help_chat_9_question, R.string.help_chat_9_answer),
            ),
        ),
        HelpTopic(
            "rooms",
            R.string.help_rooms_title,
            listOf(
                HelpEntry(R.string.help_rooms_0_question, R.string.help_rooms_0_answer),
                HelpEntry(R.string.help_rooms_1_question, R.string.help_rooms_1_answer),
                HelpEntry(R.string.help_rooms_2_question, R.string.help_rooms_2_answer),
                HelpEntry(R.string.help_rooms_3_question, R.string.help_rooms_3_answer),
                HelpEntry(R.string.help_rooms_4_question, R.string.help_rooms_4_answer),
                HelpEntry(R.string.help_rooms_5_question, R.string.help_rooms_5_answer),
                HelpEntry(R.string.help_rooms_6_question, R.string.help_rooms_6_answer),
                HelpEntry(R.string.help_rooms_7_question, R.string.help_rooms_7_answer),
                HelpEntry(R.string.help_rooms_8_question, R.string.help_rooms_8_answer),
                HelpEntry(R.string.help_rooms_9_question, R.string.help_rooms_9_answer),
                HelpEntry(R.string.help_rooms_10_question, R.string.help_rooms_10_answer),
                HelpEntry(R.string.help_rooms_11_question, R.string.help_rooms_11_answer),
                HelpEntry(R.string.help_rooms_12_question, R.string.help_rooms_12_answer),
                HelpEntry(R.string.help_rooms_13_question, R.string.help_rooms_13_answer),
            ),
        ),
        HelpTopic(
            "media",
            R.string.help_media_title,
            listOf(
                HelpEntry(R.string.help_media_0_question, R.string.help_media_0_answer),
                HelpEntry(R.string.help_media_1_question, R.string.help_media_1_answer),
                HelpEntry(R.string.help_media_2_question, R.string.help_media_2_answer),
                HelpEntry(R.string.help_media_3_question, R.string.help_media_3_answer),
                HelpEntry(R.string.help_media_4_question, R.string.help_media_4_answer),
                HelpEntry(R.string.help_media_5_question, R.string.help_media_5_answer),
            ),
        ),
        HelpTopic(
            "playback",
            R.string.help_playback_title,
            listOf(
                HelpEntry(R.string.help_playback_0_question, R.string.help_playback_0_answer),
                HelpEntry(R.string.help_playback_1_question, R.string.help_playback_1_answer),
                HelpEntry(R.string.help_playback_2_question, R.string.help_playback_2_answer),
                HelpEntry(R.string.help_playback_3_question, R.string.help_playback_3_answer),
                HelpEntry(R.string.help_playback_4_question, R.string.help_playback_4_answer),
            ),
        ),
        HelpTopic(
            "flashes",
            R.string.help_flashes_title,
            listOf(
                HelpEntry(R.string.help_flashes_0_question, R.string.help_flashes_0_answer),
                HelpEntry(R.string.help_flashes_1_question, R.string.help_flashes_1_answer),
                HelpEntry(R.string.help_flashes_2_question, R.string.help_flashes_2_answer),
                HelpEntry(R.string.help_flashes_3_question, R.string.help_flashes_3_answer),
                HelpEntry(R.string.help_flashes_4_question, R.string.help_flashes_4_answer),
                HelpEntry(R.string.help_flashes_5_question, R.string.help_flashes_5_answer),
            ),
        ),
        HelpTopic(
            "wallet",
            R.string.help_wallet_title,
            listOf(
                HelpEntry(R.string.help_wallet_0_question, R.string.help_wallet_0_answer),
                HelpEntry(R.string.help_wallet_1_question, R.string.help_wallet_1_answer),
                HelpEntry(R.string.help_wallet_2_question, R.string.help_wallet_2_answer),
                HelpEntry(R.string.help_wallet_3_question, R.string.help_wallet_3_answer),
                HelpEntry(R.string.help_wallet_4_question, R.string.help_wallet_4_answer),
                HelpEntry(R.string.help_wallet_5_question, R.string.help_wallet_5_answer),
            ),
        ),
        HelpTopic(
            "subscriptions",
            R.string.help_subscriptions_title,
            listOf(
                HelpEntry(R.string.help_subscriptions_0_question, R.string.help_subscriptions_0_answer),
                HelpEntry(R.string.help_subscriptions_1_question, R.string.help_subscriptions_1_answer),
                HelpEntry(R.string.help_subscriptions_2_question, R.string.help_subscriptions_2_answer),
                HelpEntry(R.string.help_subscriptions_3_question, R.string.help_subscriptions_3_answer),
                HelpEntry(R.string.help_subscriptions_4_question, R.string.help_subscriptions_4_answer),
                HelpEntry(R.string.help_subscriptions_5_question, R.string.help_subscriptions_5_answer),
                HelpEntry(R.string.help_subscriptions_6_question, R.string.help_subscriptions_6_answer),
            ),
        ),
        HelpTopic(
            "support",
            R.string.help_support_title,
            listOf(
                HelpEntry(R.string.help_support_0_question, R.string.help_support_0_answer),
                HelpEntry(R.string.help_support_1_question, R.string.help_support_1_answer),
                HelpEntry(R.string.help_support_2_question, R.string.help_support_2_answer),
                HelpEntry(R.string.help_support_3_question, R.string.help_support_3_answer),
                HelpEntry(R.string.help_support_4_question, R.string.help_support_4_answer),
                HelpEntry(R.string.help_support_5_question, R.string.help_support_5_answer),
                HelpEntry(R.string.help_support_6_question, R.string.help_support_6_answer),
            ),
        ),
        HelpTopic(
            "earnings",
            R.string.help_earnings_title,
            listOf(
                HelpEntry(R.string.help_earnings_0_question, R.string.help_earnings_0_answer),
                HelpEntry(R.string.help_earnings_1_question, R.string.help_earnings_1_answer),
                HelpEntry(R.string.help_earnings_2_question, R.string.help_earnings_2_answer),
                HelpEntry(R.string.help_earnings_3_question, R.string.help_earnings_3_answer),
            ),
        ),
        HelpTopic(
            "administration",
            R.string.help_administration_title,
            listOf(
                HelpEntry(R.string.help_administration_0_question, R.string.help_administration_0_answer),
                HelpEntry(R.string.help_administration_1_question, R.string.help_administration_1_answer),
                HelpEntry(R.string.help_administration_2_question, R.string.help_administration_2_answer),
                HelpEntry(R.string.help_administration_3_question, R.string.help_administration_3_answer),
                HelpEntry(R.string.help_administration_4_question, R.string.help_administration_4_answer),
                HelpEntry(R.string.help_administration_5_question, R.string.help_administration_5_answer),
                HelpEntry(R.string.help_administration_6_question, R.string.help_administration_6_answer),
                HelpEntry(R.string.help_administration_7_question, R.string.help_administration_7_answer),
                HelpEntry(R.string.help_administration_8_question, R.string.help_administration_8_answer),
            ),
        ),
    )
