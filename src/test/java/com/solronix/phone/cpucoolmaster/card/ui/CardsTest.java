/*
 * Builds each card type's renderer on a set-up Activity, binds card items through CardListAdapter
 * as the list would, and checks titles and what a tap does: opening a tips screen, turning the
 * lock screen on and removing the card, or sending the user to the store and marking the app as
 * rated. bind() always uses position 1; its one-argument form wraps the item in an adapter of its
 * own, while tests that inspect the adapter afterwards pass theirs in. Started activities and
 * toasts are read back from Robolectric shadows, not launched.
 */
package com.solronix.phone.cpucoolmaster.card.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.R;
import com.solronix.phone.cpucoolmaster.card.CardEntry;
import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.card.ads.AdCardItem;
import com.solronix.phone.cpucoolmaster.card.ads.CardItem;
import com.solronix.phone.cpucoolmaster.card.ads.CommonCardItem;
import com.solronix.phone.cpucoolmaster.card.ads.DangerCardItem;
import com.solronix.phone.cpucoolmaster.card.ads.LockScreenCard;
import com.solronix.phone.cpucoolmaster.card.ads.PrincipleCardItem;
import com.solronix.phone.cpucoolmaster.card.ads.RateCardItem;
import com.solronix.phone.cpucoolmaster.cpuguard.ui.CpuGuardFunActivity;
import com.solronix.phone.cpucoolmaster.setting.CpuDangerTipsActivity;
import com.solronix.phone.cpucoolmaster.utils.RateManager;
import com.nozzleapi.lockscreen.LockScreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each card's renderer and bind, and where a tap on it leads. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * Each test instance builds its own activity; setup() takes it through its start-up lifecycle,
     * so views can be inflated and started intents recorded.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final CardPage page = CardPage.CPU_TEMP;

    /** Renders and binds the card at position 1 of an adapter holding it, as the list would. */
    private CardRenderer bind(CardItem item, CardListAdapter adapter) {
        // The card type picks the renderer class; createView runs before bind so that bind has the
        // renderer's views to fill.
        CardRenderer renderer = item.getCardType().newCardView();
        View view = renderer.createView(activity, item, 1, page);
        assertNotNull(view);
        item.bind(activity, renderer, adapter, 1);
        return renderer;
    }

    private CardRenderer bind(CardItem item) {
        return bind(item, new CardListAdapter(activity, new ArrayList<>(Arrays.asList(item)), page));
    }

    @Test
    public void layoutsInflateAndAdAndCommonCardsFallBackToAnEmptyView() {
        for (CardType type : Arrays.asList(CardType.DEFAULT, CardType.LEFTBIGICON, CardType.RATE,
                CardType.DEFAULTANIMA, CardType.STATE_CARD)) {
            CardRenderer renderer = type.newCardView();
            // A null item is accepted, and the returned view is the same object the renderer keeps
            // in its view field.
            View view = renderer.createView(activity, null, 0, page);
            assertNotNull(view);
            assertSame(renderer.view, view);
        }
        // No ad network and no promotion card: an empty view stands in, and bind still works.
        CardItem ad = new AdCardItem(page, new CardEntry(0, "ad", true));
        CardItem common = new CommonCardItem(page);
        // The exact class View, not a subclass, shows the empty fallback was returned.
        assertSame(View.class, ad.getCardType().newCardView().createView(activity, ad, 0, page).getClass());
        assertSame(View.class, common.getCardType().newCardView().createView(activity, common, 0, page).getClass());
        bind(ad);
        bind(common);
        // An ad card with no ad behind it reports its source type as unknow.
        assertEquals("unknow", ad.getSourceType());
    }

    private void assertTipsCardOpens(CardItem item, Class<? extends Activity> screen, String title) {
        DefaultCard card = (DefaultCard) bind(item);
        assertEquals(title, card.titleView.getText().toString());
        card.contentView.performClick();
        // The started intent is only recorded; the screen is then built from it to check its title
        // bar.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity tips = Robolectric.buildActivity(screen, next).setup().get();
        // Child 0 of main_title finishes the screen when tapped, and child 1 holds the title text.
        ViewGroup mainTitle = tips.findViewById(R.id.main_title);
        assertNotNull(((TextView) mainTitle.getChildAt(1)).getText());
        mainTitle.getChildAt(0).performClick();
        assertTrue(tips.isFinishing());
    }

    @Test
    public void dangerAndPrincipleCardsOpenTheirTips() {
        assertTipsCardOpens(new DangerCardItem(page), CpuDangerTipsActivity.class, "Dangers of overheating");
        assertTipsCardOpens(new PrincipleCardItem(page), CpuGuardFunActivity.class, "How cooling works");
    }

    @Test
    public void lockScreenCardTurnsTheLockScreenOnAndLeaves() {
        LockScreenSettings settings = LockScreenSettings.getInstance(activity);
        // The card can show only while the lock screen is off, so the test starts from that state.
        settings.setEnabled(false);
        LockScreenCard item = new LockScreenCard(page);
        assertTrue(item.canShow(page));
        CardListAdapter adapter = new CardListAdapter(activity, new ArrayList<CardItem>(Arrays.asList(item)), page);
        LeftBigIconCard card = (LeftBigIconCard) bind(item, adapter);
        assertEquals("Smart lock screen", card.titleView.getText().toString());
        activity.setContentView(card.view);

        card.contentView.performClick();
        assertEquals("Lock screen turned on", ShadowToast.getTextOfLatestToast());
        // One second of main-looper time lets the work queued by the tap finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(settings.isEnabled());
        // The adapter is empty and the card no longer qualifies, since the lock screen is now on.
        assertEquals(0, adapter.getCount());
        assertFalse(item.canShow(page));
    }

    @Test
    public void rateCardOpensTheStoreAndCountsAsRated() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing the store package and a resolver for the rate intent lets canShow pass;
        // rateCardWithoutAStoreToasts binds the same card without them.
        shadowOf(activity.getPackageManager()).installPackage(store);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(RateManager.getRateIntent(activity),
                new ResolveInfo());
        RateCardItem item = new RateCardItem(page);
        assertTrue(item.canShow(page));
        RateCard card = (RateCard) bind(item);
        assertEquals("Do you like CPU Cool Master?", card.titleView.getText().toString());

        card.actionButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The intent is aimed at the store package and carries the store details address for the
        // app's own package name.
        assertEquals("com.android.vending", next.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                next.getDataString());
        // The rated flag is checked only after idling the looper, after the tap's queued work has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPrefs.getPrefs().getBoolean("had_rated_new", false));
    }

    @Test
    public void adapterPausesAndResumesItsCards() {
        List<String> calls = new ArrayList<>();
        // An anonymous subclass records the lifecycle calls the adapter forwards to its cards.
        CardItem item = new CommonCardItem(page) {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }
        };
        CardListAdapter adapter = new CardListAdapter(activity, new ArrayList<>(Arrays.asList(item)), page);
        adapter.pauseCards();
        adapter.resumeCards();
        // Each call reaches the card once, in the order the adapter received it.
        assertEquals(Arrays.asList("pause", "resume"), calls);
    }

    @Test
    public void rateCardWithoutAStoreToasts() {
        RateCard card = (RateCard) bind(new RateCardItem(page));
        // Without a store, a tap on the default content area shows a toast instead of starting an
        // activity.
        card.defaultContentView.performClick();
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }
}
