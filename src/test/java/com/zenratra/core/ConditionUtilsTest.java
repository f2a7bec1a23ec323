/*
 * Exercises ConditionUtils: app evaluates one expression against an ad type, a page and a third
 * argument plus state held in Constant, ad picks an index from a Condition list, and adCtrl tests
 * the conditions in Constant.ctrlDatas.
 */
package com.zenratra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratra.core.plugin.Condition;
import com.zenratra.core.plugin.Constant;
import com.zenratra.core.utils.ConditionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The condition language and its selection rules. */
@RunWith(RobolectricTestRunner.class)
public class ConditionUtilsTest extends CoreTestSupport {

    private static Condition condition(String expression, int priority) {
        Condition condition = new Condition();
        condition.expression = expression;
        condition.priority = priority;
        return condition;
    }

    @Test
    public void emptyExpressionHoldsWithOrWithoutContext() {
        // An expression that is null, empty or only spaces holds even when the context is null or
        // empty.
        assertTrue(ConditionUtils.app("", null, null, null));
        assertTrue(ConditionUtils.app(null, "", "", ""));
        assertTrue(ConditionUtils.appByAdType(" ", "banner"));
    }

    @Test
    public void membershipsCompareTheirContext() {
        assertTrue(ConditionUtils.app("adtype_in(video,interstitial)", "interstitial", null, null));
        assertFalse(ConditionUtils.app("adtype_in(video)", "interstitial", null, null));
        // A null ad type fails the membership instead of throwing, and spaces after list commas
        // are tolerated.
        assertFalse(ConditionUtils.app("adtype_in(video)", null, null, null));
        assertTrue(ConditionUtils.app("page_in(home, switchin)", null, "switchin", null));
        assertFalse(ConditionUtils.app("page_in(home)", null, "pause", null));

        // from_in reads the comma-separated Constant.from. Null gives false, and facebook matches
        // Facebook, so case is ignored.
        Constant.from = null;
        assertFalse(ConditionUtils.app("from_in(facebook)", null, null, null));
        Constant.from = "Organic,Facebook";
        assertTrue(ConditionUtils.app("from_in(facebook)", null, null, null));
    }

    @Test
    public void stateOperatorsNegationAndOr() {
        Constant.gameLevel = 5;
        Constant.cty = "DE";
        // level reads Constant.gameLevel and cty_in reads Constant.cty without regard to case, so
        // 5>=5 together with DE in (de,fr) gives true.
        assertTrue(ConditionUtils.app("level>=5&&cty_in(de,fr)", null, null, null));
        assertFalse(ConditionUtils.app("level>5", null, null, null));
        // level<3 is false for 5, but !cty_in(us) is true for DE, so the || holds. An unknown term
        // evaluates to false.
        assertTrue(ConditionUtils.app("level<3||!cty_in(us)", null, null, null));
        assertFalse(ConditionUtils.app("no_such_thing", null, null, null));
        // memory is in MB, as the device reports it
        Constant.memory = 2048;
        assertTrue(ConditionUtils.app("memory>=2048", null, null, null));
    }

    @Test
    public void adPicksTheHighestPriorityThatHolds() {
        List<Condition> list = Arrays.asList(
                condition("", 1),
                condition("adtype_in(video)", 5),
                condition("adtype_in(banner)", 9),
                condition("adtype_in(video)", 5));
        // Video holds at index 0 (priority 1) and at indices 1 and 3 (both priority 5). The tie at
        // 5 goes to the earlier index, 1.
        assertEquals(1, ConditionUtils.ad(list, "video", null, null));
        assertEquals(2, ConditionUtils.ad(list, "banner", null, null));
        // Native holds only for the empty expression, so index 0 wins. The sublist of indices 1
        // and 2 has no match and gives -1.
        assertEquals(0, ConditionUtils.ad(list, "native", null, null));
        assertEquals(-1, ConditionUtils.ad(list.subList(1, 3), "native", null, null));
    }

    @Test
    public void adCtrlBlocksOnlyWhereAControlConditionHolds() {
        Constant.ctrlDatas = Arrays.asList(condition("adtype_in(interstitial)&&page_in(switchin)", 1));
        // True only when both the ad type and the page satisfy the control condition. Changing
        // either one gives false.
        assertTrue(ConditionUtils.adCtrl("interstitial", "switchin", null));
        assertFalse(ConditionUtils.adCtrl("interstitial", "home", null));
        assertFalse(ConditionUtils.adCtrl("video", "switchin", null));
    }
}
