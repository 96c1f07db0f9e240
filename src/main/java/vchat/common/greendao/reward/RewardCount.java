/*
 * Entity pairing a model key with an int count, built whole by the two-argument constructor or
 * empty and then filled through the setters.
 */
package vchat.common.greendao.reward;

/** The reward count of one model (greenDAO entity, table REWARD_COUNT, key model). */
public class RewardCount {
    private String model;
    /**
     * count starts at 0 in an empty instance.
     */
    private int count;

    public RewardCount(String model, int count) {
        this.model = model;
        this.count = count;
    }

    public RewardCount() {
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
