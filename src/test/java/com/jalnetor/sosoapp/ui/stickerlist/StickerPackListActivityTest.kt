/*
 * Robolectric tests for the pack list screen, fed the same intent EntryActivity builds from
 * packs.txt, with the stub ads answering on the main looper. Each test idles the looper so posted
 * and delayed work runs. It then reads rows through their view holders and checks the intents the
 * activity starts.
 */
package com.jalnetor.sosoapp.ui.stickerlist

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.GridLayout
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.jalnetor.sosoapp.R
import com.jalnetor.sosoapp.config.AppConfig
import com.jalnetor.sosoapp.ui.entry.EntryActivity
import com.jalnetor.sosoapp.ui.stickerdetails.StickerPackDetailsActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StickerPackListActivityTest {
    /**
     * The entry activity's started intent goes through a Parcel and back, so the packs arrive
     * unparcelled as on a real launch, with isWhitelisted reset to false.
     */
    private val controller = buildActivity(StickerPackListActivity::class.java, Parcel.obtain().run {
        writeParcelable(shadowOf(buildActivity(EntryActivity::class.java).setup().get()).nextStartedActivity, 0)
        setDataPosition(0)
        readParcelable<Intent>(null)
    }).setup()
    private val activity = controller.get()

    /**
     * Advances the main looper by 1100 ms, running everything posted or scheduled up to then,
     * including stub ad answers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    /**
     * Pops the next intent the activity started, or null when there is none.
     */
    private fun started() = shadowOf(activity).nextStartedActivity
    /**
     * Casts to the pack holder, so it works only for pack rows that are laid out, not for ad
     * slots.
     */
    private fun row(position: Int) = activity.findViewById<RecyclerView>(R.id.sticker_pack_list)
        .findViewHolderForAdapterPosition(position) as StickerPackListItemViewHolder

    @Test
    fun launcherShowsThePacksAfterTheLoader() {
        // Before any idling, the main layout is expected to still be hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llMain).visibility)
        idle()
        assertEquals("Sticker Packs", activity.supportActionBar!!.title)
        // Ad slots are expected at positions 3 and 7 among the first nine items.
        assertEquals(listOf(3, 7), (0 until 9).filter { activity.allStickerPacksListAdapter!!.getItemViewType(it) != R.layout.sticker_packs_list_item })
        assertEquals("Reds", row(0).titleView.text)
        assertEquals(4, row(0).imageRowView.childCount)
        // Narrowing the preview row to 100 px should cut the previews to one after the next
        // layout.
        row(0).imageRowView.run { layoutParams.width = 100; requestLayout() }
        idle()
        assertEquals(1, row(0).imageRowView.childCount)
    }

    @Test
    fun freePacksAreAddedAtOncePremiumOnesAfterTheRewardedAd() {
        idle()
        row(0).addButton.performClick()
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK 1 ${AppConfig.STICKER_CONTENT_AUTHORITY} Reds",
            started().run { "$action ${getStringExtra("sticker_pack_id")} ${getStringExtra("sticker_pack_authority")} ${getStringExtra("sticker_pack_name")}" })
        // Clears any ad loaded during setup, so the first premium click takes the not-ready path
        // and starts a load.
        AppConfig.rewardedAd = null
        row(2).addButton.performClick()
        assertEquals(activity.getString(R.string.ad_not_ready), getTextOfLatestToast())
        assertNull(started())
        // Idling lets the stub load answer, so the next click shows the ad, and its instant reward
        // starts the add intent for pack 3.
        idle()
        row(2).addButton.performClick()
        assertEquals("3", started().getStringExtra("sticker_pack_id"))
        // The ad was cleared when shown, so this click only toasts and reloads.
        row(2).addButton.performClick()
        assertNull(started())
    }

    @Test
    fun packsThatWhatsAppHasShowTheAddedStateAfterResume() {
        // Only pack 1's query gets a result row of 1. The URI's parameters are in the order
        // WhitelistCheck appends them, since the shadow resolver matches the whole URI.
        shadowOf(activity.contentResolver).setCursor(Uri.parse("content://com.whatsapp.provider.sticker_whitelist_check/is_whitelisted?authority=${AppConfig.STICKER_CONTENT_AUTHORITY}&identifier=1"),
            RoboCursor().apply { setColumnNames(listOf("result")); setResults(arrayOf(arrayOf(1))) })
        // The resume is expected to re-query WhatsApp and refresh the added states.
        controller.pause().resume()
        idle()
        assertEquals(listOf("Added", "Add"), listOf(row(0).addButton.text, row(1).addButton.text))
    }

    @Test
    fun tappingAPackOpensItsDetails() {
        idle()
        row(1).itemView.performClick()
        // The intent from the row click builds the details activity directly.
        val details = buildActivity(StickerPackDetailsActivity::class.java, started()).setup().get()
        assertEquals("Greens", details.supportActionBar!!.title)
        assertEquals(5, details.findViewById<GridLayout>(R.id.sticker_grid).childCount)
        // With no ad cached, the add button still starts the WhatsApp intent, so pack 2 is
        // expected to be free.
        AppConfig.rewardedAd = null
        details.findViewById<View>(R.id.add_button).performClick()
        assertEquals("2", shadowOf(details).nextStartedActivity.getStringExtra("sticker_pack_id"))
        // The home item is expected to finish the details screen.
        shadowOf(details).clickMenuItem(android.R.id.home)
        assertTrue(details.isFinishing)
    }

    @Test
    fun menuAndExitDialog() {
        shadowOf(activity).clickMenuItem(R.id.action_share)
        // Sharing is expected to start a chooser, with the real send intent wrapped in
        // EXTRA_INTENT.
        val text = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("Soso Stickers") && text.contains("details?id=com.jalnetor.sosoapp"))

        activity.onBackPressed()
        val ratingBar = getLatestDialog().findViewById<RatingBar>(R.id.ratingsBar)
        // A low rating is expected to thank the user, and a rating of 3 to open the store page.
        ratingBar.rating = 2f
        assertEquals(activity.getString(R.string.thank_you_for_feedback), getTextOfLatestToast())
        ratingBar.rating = 3f
        assertEquals("market://details?id=com.jalnetor.sosoapp", started().dataString)
        getLatestDialog().findViewById<View>(R.id.dialog_button_no).performClick()
        // No closes the dialog and keeps the activity, while yes, after a second back press,
        // finishes it.
        assertFalse(getLatestDialog().isShowing || activity.isFinishing)
        activity.onBackPressed()
        getLatestDialog().findViewById<View>(R.id.dialog_button_yes).performClick()
        assertTrue(activity.isFinishing)
    }
}
