package lanrolix.fakeyou.wheel;

/**
 * Text source for a wheel: item count, each item as a string, and the maximum item length.
 */
public interface WheelAdapter {
    /**
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * @return the wheel item by {@code index}
     * @param index the item index
     */
    public String getItem(int index);

    /**
     * @return maximum item length. It is used to determine the wheel width.
     *         If -1 is returned there will be used the default wheel width.
     */
    public int getMaximumLength();
}
