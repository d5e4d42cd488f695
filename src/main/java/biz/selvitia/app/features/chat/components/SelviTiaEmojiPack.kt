/*
 * A fixed catalogue of custom chat stickers, where each row links a stable string id to a drawable
 * resource, an English label, an Arabic label and one space-separated keyword string that mixes
 * both languages. The table is built through the private item helper when the object is first
 * used, and it never changes afterwards. Callers either take the whole ordered list or look up one
 * row by id. Nothing in the object is mutable, so these calls need no particular order.
 */
package biz.selvitia.app.features.chat.components

import biz.selvitia.app.R

/**
 * As a Kotlin object this is a single shared instance, and its item list is built once, when the
 * object is first accessed.
 */
object SelviTiaEmojiPack {

    /**
     * A const val is inlined into the code that reads it at compile time, so changing this name
     * only takes effect in callers once they are recompiled.
     */
    const val PACK_NAME = "SelviTia ChatEmo"

    /**
     * The row order here is the order getItems hands out, running from chatemo_01 to chatemo_59 in
     * 59 rows. Ids must stay unique because find returns the first match, so a later row with a
     * repeated id could never be found. The keyword string for a row is kept as one value: for
     * "hello" it is "welcome hi مرحبا ترحيب", with English words first and Arabic words after.
     * Each row's id matches the suffix of its drawable name, for example "love_letter" and
     * chatemo_24_love_letter.
     */
    private val items = listOf(
        item("hello", R.drawable.chatemo_01_hello, "Hello", "أهلاً", "welcome hi مرحبا ترحيب"),
        item("thinking", R.drawable.chatemo_02_thinking, "Thinking", "يفكر", "idea doubt تفكير حيرة"),
        item("idea", R.drawable.chatemo_03_idea, "Great idea", "فكرة", "light solution لمبة حل"),
        item("peeking", R.drawable.chatemo_04_peeking, "Peeking", "يطلّ", "waiting curious فضول انتظار"),
        item("pleading", R.drawable.chatemo_05_pleading, "Please", "أرجوك", "cute hope رجاء أمل"),
        item("sleeping", R.drawable.chatemo_06_sleeping, "Sleeping", "نائم", "pillow tired نوم وسادة"),
        item("celebration", R.drawable.chatemo_07_celebration, "Celebration", "احتفال", "party birthday حفلة عيد"),
        item("loved", R.drawable.chatemo_08_loved, "Feeling loved", "مغمور بالحب", "hearts happy قلوب سعادة"),
        item("inspect", R.drawable.chatemo_09_inspect, "Inspect", "يتفحّص", "search magnifier بحث تدقيق"),
        item("skeptical", R.drawable.chatemo_10_skeptical, "Skeptical", "متشكك", "side eye شك ريبة"),
        item("confused", R.drawable.chatemo_11_confused, "Confused", "محتار", "question unsure سؤال حيرة"),
        item("quiet", R.drawable.chatemo_12_quiet, "Quiet", "ششش", "secret silence سر هدوء"),
        item("shocked", R.drawable.chatemo_13_shocked, "Shocked", "مصدوم", "wow surprise صدمة دهشة"),
        item("cool", R.drawable.chatemo_14_cool, "Cool", "رائع", "sunglasses ثقة نظارات"),
        item("mindful", R.drawable.chatemo_15_mindful, "Mindful", "متأمل", "meditate peace تأمل سلام"),
        item("bedtime", R.drawable.chatemo_16_bedtime, "Bedtime", "وقت النوم", "moon star night ليل قمر"),
        item("reader", R.drawable.chatemo_17_reader, "Reader", "قارئ", "book study كتاب دراسة"),
        item("gamer", R.drawable.chatemo_18_gamer, "Gamer", "لاعب", "game controller لعبة"),
        item("coder", R.drawable.chatemo_19_coder, "Coder", "مبرمج", "laptop code حاسوب برمجة"),
        item("artist", R.drawable.chatemo_20_artist, "Artist", "فنان", "paint creative رسم إبداع"),
        item("chef", R.drawable.chatemo_21_chef, "Chef", "طباخ", "food cook طبخ طعام"),
        item("traveler", R.drawable.chatemo_22_traveler, "Traveler", "مسافر", "map trip سفر خريطة"),
        item("photographer", R.drawable.chatemo_23_photographer, "Photographer", "مصور", "camera photo كاميرا صورة"),
        item("love_letter", R.drawable.chatemo_24_love_letter, "Love letter", "رسالة حب", "mail heart بريد قلب"),
        item("mind_blown", R.drawable.chatemo_25_mind_blown, "Mind blown", "عقله طار", "amazing wow مذهل"),
        item("sick", R.drawable.chatemo_26_sick, "Sick", "مريض", "nausea ill غثيان مرض"),
        item("fever", R.drawable.chatemo_27_fever, "Fever", "حرارة", "thermometer sick حمى ميزان"),
        item("injured", R.drawable.chatemo_28_injured, "Injured", "مصاب", "bandage hurt جريح ضماد"),
        item("begging", R.drawable.chatemo_29_begging, "Begging", "يترجّى", "please sorry رجاء آسف"),
        item("devil", R.drawable.chatemo_30_devil, "Mischievous", "مشاكس", "devil prank شيطان مقلب"),
        item("angel", R.drawable.chatemo_31_angel, "Angel", "ملاك", "halo wings هالة أجنحة"),
        item("ninja", R.drawable.chatemo_32_ninja, "Ninja", "نينجا", "stealth secret تخفي سر"),
        item("boba", R.drawable.chatemo_33_boba, "Boba mood", "مزاج بوبا", "drink cool مشروب"),
        item("tea", R.drawable.chatemo_34_tea, "Tea break", "استراحة شاي", "cup relax كوب راحة"),
        item("rainy", R.drawable.chatemo_35_rainy, "Rainy mood", "مزاج ماطر", "cloud sad غيمة حزين"),
        item("bright", R.drawable.chatemo_36_bright, "Bright day", "يوم مشرق", "sun happy شمس سعيد"),
        item("starstruck", R.drawable.chatemo_37_starstruck, "Starstruck", "منبهر", "stars wow نجوم انبهار"),
        item("heart_hug", R.drawable.chatemo_38_heart_hug, "Heart hug", "حضن قلب", "love comfort حب مواساة"),
        item("dj", R.drawable.chatemo_39_dj, "DJ", "دي جي", "music party موسيقى حفلة"),
        item("tired", R.drawable.chatemo_40_tired, "Low battery", "طاقة منخفضة", "sleep exhausted بطارية تعب"),
        item("dizzy", R.drawable.chatemo_41_dizzy, "Dizzy", "دوخان", "spiral confused دوار"),
        item("facepalm", R.drawable.chatemo_42_facepalm, "Facepalm", "يا لطيف", "oops embarrassed إحراج"),
        item("anxious", R.drawable.chatemo_43_anxious, "Anxious", "قلق", "nervous worried توتر خوف"),
        item("shy", R.drawable.chatemo_44_shy, "Shy", "خجول", "hide wall اختباء"),
        item("blushing", R.drawable.chatemo_45_blushing, "Blushing", "خجول وسعيد", "cute smile ابتسامة"),
        item("annoyed", R.drawable.chatemo_46_annoyed, "Annoyed", "منزعج", "angry patience غضب"),
        item("laugh", R.drawable.chatemo_47_laugh, "Laughing", "يضحك", "funny joy ضحك فرح"),
        item("happy_cry", R.drawable.chatemo_48_happy_cry, "Tears of joy", "دموع فرح", "laugh tears ضحك دموع"),
        item("peaceful", R.drawable.chatemo_49_peaceful, "Peaceful", "بسلام", "nature calm طبيعة هدوء"),
        item("sprout", R.drawable.chatemo_50_sprout, "Growing", "ينمو", "plant fresh نبتة جديد"),
        item("stargazer", R.drawable.chatemo_51_stargazer, "Stargazer", "يراقب النجوم", "telescope night تلسكوب ليل"),
        item("bubble_tea", R.drawable.chatemo_52_bubble_tea, "Bubble tea", "شاي الفقاعات", "drink boba مشروب"),
        item("kiss", R.drawable.chatemo_53_kiss, "Kiss", "قبلة", "love heart حب قلب"),
        item("thumbs_up", R.drawable.chatemo_54_thumbs_up, "Thumbs up", "ممتاز", "yes good نعم جيد"),
        item("okay", R.drawable.chatemo_55_okay, "Okay", "تمام", "ok perfect موافق"),
        item("rock_on", R.drawable.chatemo_56_rock_on, "Rock on", "روك", "music energy موسيقى حماس"),
        item("handshake", R.drawable.chatemo_57_handshake, "Handshake", "اتفقنا", "deal welcome اتفاق"),
        item("wave", R.drawable.chatemo_58_wave, "Wave", "تلويح", "bye hello وداع مرحبا"),
        item("finger_heart", R.drawable.chatemo_59_finger_heart, "Finger heart", "قلب بالأصابع", "love thanks حب شكرا"),
    )

    /**
     * Returns the same list instance on every call rather than building a new one. Because listOf
     * gives a read-only List, callers cannot add or remove rows through this reference.
     */
    fun getItems(): List<SelviTiaEmoji> = items

    /**
     * Scans the rows in table order and uses exact, case-sensitive string equality. So find("tea")
     * returns the chatemo_34_tea row and does not match "bubble_tea", and find("Tea") returns null
     * because every id in the table is lowercase. Any id that is not in the table, including an
     * empty string, also gives null, and callers must handle that case.
     */
    fun find(id: String): SelviTiaEmoji? = items.firstOrNull { it.id == id }

    /**
     * Positional shorthand so each table row fits on one line. The arguments are passed unchanged
     * to the named parameters of SelviTiaEmoji, in the same order, so swapping the two label
     * arguments in a row would swap the languages without a compile error.
     */
    private fun item(
        id: String,
        drawableRes: Int,
        labelEn: String,
        labelAr: String,
        keywords: String,
    ) = SelviTiaEmoji(
        id = id,
        drawableRes = drawableRes,
        labelEn = labelEn,
        labelAr = labelAr,
        keywords = keywords,
    )
}
