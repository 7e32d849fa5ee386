// Stand-in for FTB Chunks' ClaimResult: the outcome of a claim or unclaim, with its id.
package dev.ftb.mods.ftbchunks.api;

public class ClaimResult {
    static final ClaimResult SUCCESS = new ClaimResult("success");
    static final ClaimResult ALREADY_CLAIMED = new ClaimResult("already_claimed");
    static final ClaimResult NOT_OWNER = new ClaimResult("not_owner");

    private final String resultId;

    private ClaimResult(String resultId) {
        this.resultId = resultId;
    }

    public boolean isSuccess() {
        return this == SUCCESS;
    }

    public String getResultId() {
        return resultId;
    }

    @Override
    public String toString() {
        return resultId;
    }
}
