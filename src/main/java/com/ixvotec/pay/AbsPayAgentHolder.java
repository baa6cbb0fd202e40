/*
 * Fans out activity lifecycle and payment events to up to three payment agents kept in a fixed
 * array. init fills the slots from the subclass factory methods for SMS, third-party and WeChat,
 * so it must run before any forwarding call; until then every slot is null and each call does
 * nothing. Every forwarding method walks the slots in order and skips nulls. onCreate also starts
 * a separate agent fetched from PaySdkHub, and getSyncReqArgs asks only the third-party factory.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixvotec.PaySdkHub;

public abstract class AbsPayAgentHolder {
    /**
     * Slot order is fixed by init: 0 SMS, 1 third-party, 2 WeChat. A null slot means no agent. If
     * a factory returns the same agent for two slots, that agent receives every event twice.
     */
    private PayAgent[] agents;


    public AbsPayAgentHolder() {
        // The size matches the three slots that init assigns, so adding a factory means growing
        // this array as well.
        agents = new PayAgent[3];
    }


    /**
     * This and the forwarding methods below all follow the same pattern: call the agent in slot 0,
     * then 1, then 2, skipping empty slots.
     */
    public void NeedBudanLogic() {

        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.NeedBudanLogic();
            }
        }

    }


    public void exitBaidu(Activity activity) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.exitBaidu(activity);
            }
        }
    }

    public void exitGame(Activity activity) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.exitGame(activity);
            }
        }
    }

    public String[] getSyncReqArgs() {
        // Calls the factory again instead of reading agents[1], so it works before init. It yields
        // null when there is no third-party agent.
        PayAgent agent = getThirdPartyPay();
        return agent != null ? agent.getSyncReqArgs() : null;
    }

    public void init() {
        // Calling init again replaces all three slots with fresh factory results.
        agents[0] = getSMSPay();
        agents[1] = getThirdPartyPay();
        agents[2] = getXMWechatPay();
    }

    public void initChinaMobileApp(Activity activity) {
        // This agent is looked up on every call and never stored in agents, so onCreate is the
        // only event it receives.
        PayAgent agent = PaySdkHub.getInst().getiPublicMethod().getChinaMobileAgent();

        if (agent != null) {
            Log.d("chengfeng", "agent name " + agent.getClass().getSimpleName() + ",");
            agent.onCreate(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onConsume(boolean isSuccess, String productId, int priceAmount) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.onConsume(isSuccess, productId, priceAmount);
            }
        }

    }

    public void onCreate(Activity activity) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.onCreate(activity);
            }
        }

        // Runs after the slot agents, so the China Mobile agent is created last.
        initChinaMobileApp(activity);
    }

    public void onDestroy(Activity activity) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.onDestroy(activity);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.onNewIntent(intent);
            }
        }
    }

    public void onPause(Activity activity) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.onPause(activity);
            }
        }
    }

    public void onPlayState(boolean isPlaying) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.onPlayState(isPlaying);
            }
        }
    }

    public void onRestart(Activity activity) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.onRestart(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.onResume(activity);
            }
        }
    }

    public void onStart(Activity activity) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.onStart(activity);
            }
        }
    }

    public void onStop(Activity activity) {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.onStop(activity);
            }
        }
    }

    public void queryAllPurchases() {
        for (PayAgent payAgent : agents) {
            if (payAgent != null) {
                payAgent.queryAllPurchases();
            }
        }
    }

    abstract public void generateProductInfo();

    //没有时返回null，调用处需判空
    public abstract PayAgent getSMSPay();//短信支付

    public abstract PayAgent getThirdPartyPay();//第三方支付

    /**
     * Defaults to null, so slot 2 stays empty unless a subclass overrides it.
     */
    public PayAgent getXMWechatPay() {
        return null;
    }

}
