/*
 * JPA entity keyed by client name, holding the au and ap values and two topic names, one for call
 * callbacks and one for IVR callbacks, each set per client row.
 */
package org.teldaren.repository.mysql.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ClientDetails {

    /**
     * A natural key that is never generated: callers must set clientName before saving, and saving
     * with an existing name updates that row instead of inserting a new one.
     */
    @Id
    private String clientName;
    private String au;
    private String ap;
    private String callBackTopic;
    private String ivrCallBackTopic;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getAu() {
        return au;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public String getCallBackTopic() {
        return callBackTopic;
    }

    public void setCallBackTopic(String callBackTopic) {
        this.callBackTopic = callBackTopic;
    }

    public String getIvrCallBackTopic() {
        return ivrCallBackTopic;
    }

    public void setIvrCallBackTopic(String ivrCallBackTopic) {
        this.ivrCallBackTopic = ivrCallBackTopic;
    }
}
