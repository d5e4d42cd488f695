/*
 * Holds the picker's fixed emoji sets in a singleton whose list is built once, on first access.
 * Each category pairs a string resource, a single emoji and its list of emoji.
 */
package biz.selvitia.app.features.chat.components

import biz.selvitia.app.R

/** The Unicode emoji categories of the emoji picker, in the order their chips are shown. */
object EmojiData {
    /**
     * Each list is split on single spaces, so entries must be separated by exactly one space, or
     * an empty entry appears; variation selectors, as in ✌️, stay attached to their emoji.
     */
    val categories: List<EmojiCategory> = listOf(
        EmojiCategory(R.string.emoji_category_smileys, "😀", "😀 😃 😄 😁 😆 😅 😂 🤣 😊 😇 🙂 🙃 😉 😌 😍 🥰 😘 😗 😙 😚 😋 😛 😝 😜 🤪 🤨 🧐 🤓 😎 🥳 😏 😒 😞 😔 😟 😕 🙁 😣 😖 😫 😩 🥺 😢 😭 😤 😠 😡 🤯 😳 🥵 🥶 😱 😨 😰 😥 😓 🤗 🤔 🤭 🤫 🤥 😶 😐 😑 😬 🙄 😯 😦 😧 😮 😲 🥱 😴 🤤 😪 😵 🤐 🥴 🤢 🤮 🤧 😷 🤒 🤕".split(" ")),
        EmojiCategory(R.string.emoji_category_people, "👋", "👋 🤚 🖐 ✋ 🖖 👌 🤏 ✌️ 🤞 🤟 🤘 🤙 👈 👉 👆 👇 ☝️ 👍 👎 ✊ 👊 🤛 🤜 👏 🙌 👐 🤲 🤝 🙏 💪 👀 👶 👦 👧 🧑 👨 👩 🧓 👴 👵".split(" ")),
        EmojiCategory(R.string.emoji_category_hearts, "❤️", "❤️ 🧡 💛 💚 💙 💜 🖤 🤍 🤎 💔 ❣️ 💕 💞 💓 💗 💖 💘 💝 💟 💋 🌹 💐".split(" ")),
        EmojiCategory(R.string.emoji_category_nature, "🐶", "🐶 🐱 🐭 🐹 🐰 🦊 🐻 🐼 🐨 🐯 🦁 🐮 🐷 🐸 🐵 🐔 🐧 🐦 🦅 🦋 🐝 🐢 🐍 🐬 🐳 🌸 🌼 🌻 🌺 🌷 🌱 🌴 🌵 🍀 🍁 ⭐ 🌙 ☀️ 🌈 ☁️ ❄️ 🔥 💧".split(" ")),
        EmojiCategory(R.string.emoji_category_food, "🍎", "🍎 🍊 🍋 🍌 🍉 🍇 🍓 🍒 🍑 🥭 🍍 🥥 🥝 🍅 🥑 🥕 🌽 🍞 🧀 🍗 🍖 🍔 🍟 🍕 🌮 🥙 🍝 🍚 🍰 🎂 🍩 🍪 🍫 🍬 🍭 ☕ 🍵 🥤".split(" ")),
        EmojiCategory(R.string.emoji_category_activities, "⚽", "⚽ 🏀 🏈 ⚾ 🎾 🏐 🎱 🏓 🏸 🥊 🏆 🥇 🥈 🥉 🎮 🎲 ♟️ 🎯 🎳 🎤 🎧 🎸 🎹 🎻 🎉 🎊 🎁 🎈".split(" ")),
        EmojiCategory(R.string.emoji_category_objects, "💡", "⌚ 📱 💻 ⌨️ 🖥 📷 📺 📻 ⏰ 💡 🔦 📚 📖 ✏️ 📝 📌 📎 🔑 🔒 💰 💳 💎 🚗 ✈️ 🚀 🏠 🕌".split(" ")),
        EmojiCategory(R.string.emoji_category_symbols, "✅", "✅ ❌ ❓ ❗ 💯 🔴 🟢 🔵 ⚪ ⚫ ⬆️ ⬇️ ⬅️ ➡️ 🔁 ✔️ ➕ ➖ ✖️ ♻️ ⚠️ 🚫 🆗 🆕 🔔 💤".split(" ")),
    )
}
