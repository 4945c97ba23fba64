/* Stand-in for the UC game SDK (cn.uc.gamesdk, sign-in and payment; not served here). */
package cn.uc.gamesdk.info;

public class PaymentInfo {
    private String customInfo;
    private String roleId;
    private String roleName;
    private int amount;

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "customInfo=" + customInfo + " roleId=" + roleId + " roleName=" + roleName + " amount=" + amount;
    }
}
