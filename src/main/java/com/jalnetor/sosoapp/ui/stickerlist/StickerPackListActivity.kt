/*
 * Shows the sticker packs passed in through the launching intent as a vertical list, with null
 * placeholders mixed in, and sends each add-button tap either straight to the inherited add flow
 * or, for premium packs, through a rewarded ad. onCreate builds the padded list, gives it to
 * StickerPackListAdapter, starts the banner, interstitial and rewarded ad loads, and shows the
 * content after a one-second progress animation. Each onResume refreshes the whitelist flags on
 * that same list and hands it back to the adapter. A global-layout listener works out how many
 * preview images fit in a row, and Back opens an exit dialog instead of closing at once.
 */
package com.jalnetor.sosoapp.ui.stickerlist

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.jalnetor.sosoapp.R
import com.jalnetor.sosoapp.config.AppConfig
import com.jalnetor.sosoapp.entity.StickerPack
import com.jalnetor.sosoapp.ui.base.AddStickerPackActivity
import com.jalnetor.sosoapp.ui.onclick.StickerClicked
import com.jalnetor.sosoapp.ui.stickerdetails.StickerPackDetailsActivity
import com.jalnetor.sosoapp.utils.WhitelistCheck
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StickerPackListActivity : AddStickerPackActivity(), StickerClicked {
    private var packRecyclerView: RecyclerView? = null
    var allStickerPacksListAdapter: StickerPackListAdapter? = null
    private var packLayoutManager: LinearLayoutManager? = null
    /**
     * Packs plus null placeholders, in display order. onCreate declares a local with the same
     * name, so writes to this field there go through the this@StickerPackListActivity qualifier.
     */
    private val stickerPackList = ArrayList<StickerPack?>()
    private val onAddButtonClickedListener: StickerPackListAdapter.OnAddButtonClickedListener =
        object : StickerPackListAdapter.OnAddButtonClickedListener {
            override fun onAddButtonClicked(pack: StickerPack?) {
                // Null entries are the placeholders, so a tap reported for one does nothing.
                if (pack == null) return
                if (!pack.isPremium) {
                    addStickerPackToWhatsApp(pack.identifier, pack.name)
                } else {
                    showRewardAds(pack.identifier, pack.name)
                }
            }
        }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_main, menu)
        return true
    }

    /**
     * Returns true for every item, including ids not matched below, so no selection is ever passed
     * on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_how -> {
                // Any Throwable, such as having no app that can open the link, is swallowed, so
                // the tap silently does nothing.
                try {
                    val urlToOpen = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.url_how_to_use))
                    )
                    startActivity(urlToOpen)
                }catch (e:Throwable){}
                return true
            }
            R.id.action_pp -> {
                try {
                    val urlToOpen = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.app_privacy_url))
                    )
                    startActivity(urlToOpen)
                }catch (e:Throwable){}
                return true
            }
            R.id.action_share -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                // trimIndent removes the shared leading indentation and the blank first and last
                // lines, leaving a short message that names the app and links to its store page by
                // packageName.
                val shareBody = ("\n" +
                        "                    Hey \n" +
                        "                    Check out this Awesome Application. '" + getString(R.string.app_name) + "'\n" +
                        "                    You'll love it. \n" +
                        "                    \n" +
                        "                    https://play.google.com/store/apps/details?id=" + packageName + "\n" +
                        "                    ").trimIndent()
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject")
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                startActivity(Intent.createChooser(shareIntent, "Share using..."))
                return true
            }
            R.id.action_rate_us -> {
                // Falls through to the shared return true below.
                openRateUs()

            }
        }
        return true
    }
    /**
     * Set by the callbacks in loadInterstitialAd: null until an ad loads, and null again if a load
     * fails.
     */
    var mInterstitialAd : InterstitialAd? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_pack_list)
        val bottomAdView = findViewById<AdView>(R.id.bottomAdView)
        val adRequestBanner = AdRequest.Builder().build()
        bottomAdView.loadAd(adRequestBanner)
        bottomAdView.adListener = getBannerAdListener(bottomAdView)
        packRecyclerView = findViewById(R.id.sticker_pack_list)
        val progressBar = findViewById<LottieAnimationView>(R.id.progressBar)
        val llMain = findViewById<LinearLayoutCompat>(R.id.llMain)
        // The list stays hidden behind the progress animation until the postDelayed block below
        // swaps them.
        llMain.visibility= View.GONE
        progressBar.visibility= View.VISIBLE
        var count = 0
        // A missing extra gives an empty list, so the screen shows no packs and no placeholders.
        val stickerPackList = intent.getParcelableArrayListExtra<StickerPack>(EXTRA_STICKER_PACK_LIST_DATA)
            ?: ArrayList()
        // Every fourth slot holds a null entry used by the adapter as an ad placeholder
        for (stickerPack in stickerPackList) {
            // With seven packs the field becomes p0 p1 p2 null p3 p4 p5 null p6, nine entries in
            // all.
            if (count != 0 && count % 3 == 0) {
                this@StickerPackListActivity.stickerPackList.add(null)
            }
            this@StickerPackListActivity.stickerPackList.add(stickerPack)
            count++
        }
        showStickerPackList(this@StickerPackListActivity.stickerPackList)
        val actionBar = supportActionBar
        // The count includes the null placeholders, so seven packs select the plural form for 9.
        actionBar?.title = resources.getQuantityString(
            R.plurals.title_activity_sticker_packs_list,
            this@StickerPackListActivity.stickerPackList.size
        )
        loadInterstitialAd(this)
        AppConfig.loadRewardedAds(this)
        // The reveal waits a fixed 1000 ms whatever the loading state.
        llMain.postDelayed({
            llMain.visibility= View.VISIBLE
            progressBar.visibility= View.GONE
        }, 1000)
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs after onCreate, so the flags are checked on first display as well as
        // on every return to this screen.
        checkWhiteListed(stickerPackList)
    }

    private fun checkWhiteListed(stickerPackArray: ArrayList<StickerPack?>) {
        // Dispatchers.Main posts the block to the main thread, so the checks and the adapter
        // update run after onResume has returned.
        CoroutineScope(Dispatchers.Main).launch {
            // The safe call skips placeholders, and each flag is set on the pack object itself, so
            // the adapter sees the same instances updated.
            stickerPackArray.forEach { stickerPack ->
                stickerPack?.setIsWhitelisted(
                    WhitelistCheck.isWhitelisted(this@StickerPackListActivity, stickerPack.identifier)
                )
            }
            allStickerPacksListAdapter?.setStickerPackList(stickerPackArray)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun showStickerPackList(stickerPackList: List<StickerPack?>) {
        allStickerPacksListAdapter =
            StickerPackListAdapter(stickerPackList, onAddButtonClickedListener,this)
        packRecyclerView!!.adapter = allStickerPacksListAdapter
        packLayoutManager = LinearLayoutManager(this)
        packLayoutManager!!.orientation = RecyclerView.VERTICAL
        packRecyclerView!!.layoutManager = packLayoutManager
        // The listener runs on every layout pass, so the row spec is worked out again after any
        // size change.
        packRecyclerView!!.viewTreeObserver.addOnGlobalLayoutListener { recalculateColumnCount() }

    }

    /**
     * Example: a 900 px row with 200 px previews gives max 4, so 4 columns with (900 - 800) / 3 =
     * 33 px padding. A 1000 px row gives 5 columns and 0 padding. The floor of 1 in both max calls
     * keeps at least one column and avoids dividing by zero.
     */
    private fun recalculateColumnCount() {
        val previewSize = resources.getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size)
        val firstVisibleItemPosition = packLayoutManager!!.findFirstVisibleItemPosition()
        val firstVisibleItem = packRecyclerView!!.findViewHolderForAdapterPosition(firstVisibleItemPosition)
        // If the first visible holder is a placeholder, or none is laid out yet, nothing changes
        // until a later layout pass.
        if (firstVisibleItem is StickerPackListItemViewHolder) {
            val widthOfImageRow = firstVisibleItem.imageRowView.measuredWidth
            val max = Math.max(widthOfImageRow / previewSize, 1)
            val numColumns = Math.min(STICKER_PREVIEW_DISPLAY_LIMIT, max)
            val padding = (widthOfImageRow - previewSize * numColumns) / Math.max(numColumns - 1, 1)
            allStickerPacksListAdapter!!.setImageRowSpec(numColumns, padding)
        }
    }

    /**
     * Back never closes the screen directly; only the dialog's Yes button calls finish.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onClicked(position: Int, stickerPack: StickerPack) {
        val intent = Intent(this, StickerPackDetailsActivity::class.java)
        // StickerPackDetailsActivity reads these two extras by key, so the key strings must match
        // there.
        intent.putExtra("show_up_button", true)
        intent.putExtra("sticker_pack", stickerPack)
        startActivity(intent)
    }

    private fun showExitDialog() {
        val dialog = Dialog(this )
        dialog.setContentView(R.layout.dialog_exit)
        // Not cancelable, so Back or an outside tap cannot dismiss it; only the two buttons can.
        dialog.setCancelable(false)

        val adView = dialog.findViewById<AdView>(R.id.adView_exit)
        val adExitRequest = AdRequest.Builder().build()
        adView.loadAd(adExitRequest)
        adView.adListener = getBannerAdListener(adView)

        dialog.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setGravity(Gravity.CENTER)

        val dialogButtonYes = dialog.findViewById<RelativeLayout>(R.id.dialog_button_yes)
        val ratingBar = dialog.findViewById<RatingBar>(R.id.ratingsBar)

        ratingBar.numStars = 5
        // Whole-star steps mean rating < 3 below covers 1 and 2 stars, while 3 to 5 open the
        // store.
        ratingBar.stepSize = 1F

        // The listener runs on every change, so a user who changes their rating can trigger the
        // toast or the store more than once.
        ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { rb, rating, fromUser ->
                // Low ratings get a thank-you toast, higher ones open the store page
                if (rating < 3) {
                    Toast.makeText(this,getString(R.string.thank_you_for_feedback), Toast.LENGTH_SHORT).show()
                } else {
                    openRateUs()
                }


            }

        dialogButtonYes.setOnClickListener {
            dialog.dismiss()
            // Dismissing before finish keeps the dialog's window from outliving the activity.
            finish()
        }

        val dialogButtonNo = dialog.findViewById<RelativeLayout>(R.id.dialog_button_no)
        dialogButtonNo.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Tries the market: scheme first. If no app handles it, the catch opens the web store page.
     * The flags open the store outside this task and keep it out of the history.
     */
    private fun openRateUs() {
        val uri = "market://details?id=" + packageName
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )

        try {
            startActivity(intent)
        } catch (e: Exception) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + packageName
                    )
                )
            )
        }
    }

    /**
     * Only logs load failures under the banner_error tag; a failed banner is left as it is.
     */
    private fun getBannerAdListener(bannerAd:AdView): AdListener {
        return object :
            AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                Log.d("banner_error", "onAdFailedToLoad: "+adError.message)
            }
        }
    }

    /**
     * Uses the unit id from the AdmobInterstitial string resource; whichever callback runs last
     * decides what mInterstitialAd holds.
     */
    fun loadInterstitialAd(context: Context) {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context,
            context.resources.getString(R.string.AdmobInterstitial),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            })
    }

    companion object {
        const val EXTRA_STICKER_PACK_LIST_DATA = "sticker_pack_list"
        /**
         * Caps the preview columns that recalculateColumnCount can choose, however wide the row
         * is.
         */
        private const val STICKER_PREVIEW_DISPLAY_LIMIT = 5
        private const val SHARED_PREFS ="sharedPrefsm"
    }
}
