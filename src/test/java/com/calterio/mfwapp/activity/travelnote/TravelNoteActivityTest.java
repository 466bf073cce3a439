/*
 * Starts the travel-note screen with no extras and checks that it lists exactly five note ids, in
 * a fixed order, once the server's data has arrived.
 */
package com.calterio.mfwapp.activity.travelnote;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.MddDetailItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The travel notes of the screen's destination (its code names Hangzhou, 10156; it reads no extras). */
@RunWith(RobolectricTestRunner.class)
public class TravelNoteActivityTest extends MfwAppTestBase {

    /**
     * Keeps only MddDetailItemModel items and skips adapter items of any other type, so the result
     * holds note ids only.
     */
    private static List<Integer> ids(ListView list) {
        List<Integer> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof MddDetailItemModel) out.add(((MddDetailItemModel) a.getItem(i)).id);
        }
        return out;
    }

    @Test
    public void listsTheNotesOfItsDestination() throws Exception {
        TravelNoteActivity a = Robolectric.buildActivity(TravelNoteActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list_travelnote);
        // Waits until at least one note is listed, then expects exactly these five ids in this
        // order.
        waitFor(() -> !ids(list).isEmpty());
        assertEquals(Arrays.asList(5002, 5010, 5016, 5022, 5028), ids(list));
    }
}
