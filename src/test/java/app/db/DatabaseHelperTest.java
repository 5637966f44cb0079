/*
 * Robolectric tests of the cart and user tables through the DatabaseHelper singleton, obtained
 * after AppTestSupport.reset() runs before each test.
 */
package app.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper cart;

    @Before
    public void setUp() {
        com.rallerex.domo.AppTestSupport.reset();
        cart = DatabaseHelper.getInstance(ApplicationProvider.getApplicationContext());
    }

    /** The store pages' add-to-cart: options, summary, one row per unit, then the options cleared. */
    @Test
    public void addToCartStoresOneRowPerUnitWithItsOptions() {
        // upsertCartTemp keeps one value per product, store and attribute. Writing attribute 10
        // again replaces 100 with 101 instead of adding a row.
        cart.upsertCartTemp("7", "S1", "10", "100");
        cart.upsertCartTemp("7", "S1", "11", "110");
        cart.upsertCartTemp("7", "S1", "10", "101");
        // The summary joins attribute:value pairs with "-", 10 before 11. With no options left it
        // is "0", as after the delete below.
        String attributes = cart.getCartTempSummary("7", "S1");
        assertEquals("10:101-11:110", attributes);
        // Each insert is one unit, so two inserts of product 7 count as 2. The S2 row never counts
        // toward S1.
        cart.insertProduct("7", "S1", attributes, "no onions");
        cart.insertProduct("7", "S1", attributes, "no onions");
        cart.insertProduct("8", "S1", "0", "");
        cart.insertProduct("7", "S2", "0", "");
        cart.deleteCartTempByStore("S1");

        assertEquals("0", cart.getCartTempSummary("7", "S1"));
        assertEquals(3, cart.countProductsByStore("S1"));
        assertEquals(2, cart.countProductsByProduct("S1", "7"));
        // Per-store getters join rows in insertion order: ids and attributes with commas, and
        // remarks each followed by <br>, so the empty remark adds nothing.
        assertEquals("7,7,8", cart.getProductIdsByStore("S1"));
        assertEquals("10:101-11:110,10:101-11:110,0", cart.getAttributesByStore("S1"));
        assertEquals("no onions<br>no onions<br>", cart.getRemarksByStore("S1"));
        assertEquals(3, cart.getRowIdsByStore("S1").length);
    }

    @Test
    public void deletesByStoreProductAndRow() {
        cart.insertProduct("7", "S1", "a", "");
        cart.insertProduct("7", "S1", "a", "");
        cart.insertProduct("7", "S1", "b", "");
        cart.insertProduct("9", "S2", "a", "");

        // deleteFirstProduct removes one matching row and deleteProduct removes every row with
        // that product and attributes, leaving only the "b" row.
        cart.deleteFirstProduct("7", "a", "S1");
        assertEquals(2, cart.countProductsByStore("S1"));
        cart.deleteProduct("7", "a", "S1");
        assertEquals("b", cart.getAttributesByStore("S1"));
        cart.deleteProductById(cart.getRowIdsByStore("S1")[0]);
        assertEquals(0, cart.countProductsByStore("S1"));
        // An empty store gives "" for the id list and an empty array for row ids.
        assertEquals("", cart.getProductIdsByStore("S1"));

        cart.deleteProductsByStore("S2");
        assertArrayEquals(new int[0], cart.getRowIdsByStore("S2"));
    }

    @Test
    public void storedUserIsReadBackUnderItsOwnNames() {
        // saveUser takes the name, user id and user type id in that order.
        cart.saveUser("alice", "1", "2");
        assertEquals("alice", cart.getUser().getUsername());
        assertEquals("1", cart.getUser().getUserId());
        assertEquals("2", cart.getUser().getUserTypeId());
    }
}
