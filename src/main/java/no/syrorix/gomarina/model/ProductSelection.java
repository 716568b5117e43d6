package no.syrorix.gomarina.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines a product selection.<br> A <i>mCount</i> of <i>0</i> means that the product is <b>not</b> selected.
 */
public class ProductSelection implements Serializable {
    private static final long serialVersionUID = -4818969966890917298L;
    /**
     * Upper limit used when the product gives no per-purchase maximum of its own.
     */
    private static final int MAX_COUNT = 9;
    private static final int MIN_COUNT = 0;
    private final PortProduct mPortProduct;
    private int mCount;

    public ProductSelection(PortProduct aPortProduct) {
        this(0, aPortProduct);
    }

    public ProductSelection(int aCount, PortProduct aPortProduct) {
        // mPortProduct must be set before clampCount, which reads the product's purchase limit.
        this.mPortProduct = aPortProduct;
        this.mCount = aCount;

        clampCount();
    }

    /**
     * Converts a list of PortProduct-objects into a list of ProductSelection-objects.
     *
     * @param aList The list of PortProduct-objects
     * @return The list of ProductSelection-objects
     */
    public static List<ProductSelection> getSelectionList(List<PortProduct> aList) {
        List<ProductSelection> list = new ArrayList<>();
        // A null list yields an empty list; every entry starts at count 0, so nothing is selected.
        if (aList != null)
            for (PortProduct curProduct : aList)
                list.add(new ProductSelection(curProduct));

        return list;
    }

    /**
     * Calculates the sum of the given list of ProductSelection-objects<br/>
     * <small><i>Non-selected items are ignored.</i></small>
     *
     * @param aSelectedProductList The list of ProductSelection-objects
     * @return The sum of the list
     */
    public static double getProductsSum(List<ProductSelection> aSelectedProductList) {
        double result = 0;
        // Unselected entries add nothing because their count is 0. Example: counts 2 and 0 at
        // prices 50 and 30 give 100.
        for (int i = 0; i < aSelectedProductList.size(); ++i)
            result += (aSelectedProductList.get(i).getCount() * aSelectedProductList.get(i).getProduct().getPrice());

        return result;
    }

    /**
     * Increases the selected count.
     */
    public void increase() {
        ++mCount;
        // At the limit the count stays where it is rather than growing past it.
        clampCount();
    }

    /**
     * Decreases the selected count.
     */
    public void decrease() {
        --mCount;
        clampCount();
    }

    /**
     * @return The product
     */
    public PortProduct getProduct() {
        return mPortProduct;
    }

    /**
     * A count of <i>0</i> means that the product is <b>not</b> selected.
     *
     * @return The selected count
     */
    public int getCount() {
        return mCount;
    }

    /**
     * Returns whatever this item is selected (<i>count != 0</i>) or not.
     *
     * @return True if the item is selected
     */
    public boolean isSelected() {
        return mCount > 0;
    }

    /**
     * Clamps the mCount between the minimum- and maximum count.
     */
    private void clampCount() {
        Integer maxPurchaseQuantity = mPortProduct.getMaxQuantityPerPurchase();
        // Both null and 0 mean the product sets no limit, so MAX_COUNT applies.
        if (maxPurchaseQuantity == null || maxPurchaseQuantity == 0)
            maxPurchaseQuantity = MAX_COUNT;

        // Example: with no limit, count 12 becomes 9; with limit 4, count 6 becomes 4; count -1
        // becomes 0.
        mCount = Math.min(maxPurchaseQuantity, Math.max(MIN_COUNT, mCount));
    }

    /**
     * Calculates the total sum for the selected amount of the selected product.
     *
     * @return The total sum
     */
    public double getProductTotalSum() {
        return (getCount() * getProduct().getPrice()) + 0;
    }
}
