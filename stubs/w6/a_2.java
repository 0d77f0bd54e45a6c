package w6;

/**
 * Stand-in for the ad SDK's signals listener (the adapter base only passes it on).
 */
public interface a_2 {
}
