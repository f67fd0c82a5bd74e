/*
 * Holds the app configuration that ConfigResponse parses from the server reply: build and version
 * data, an update flag, an agreement URL, an image URL prefix, a support account, version
 * requirements in VersionRequirement, and payment settings in the nested PaymentConfig. The fields
 * are public and also reachable through getters and setters. Nothing is checked, and any member
 * missing from the reply keeps its Java default of 0, false or null.
 */
package app.model;

import java.util.List;

public class AppConfig {
    public int lastBuild;
    public String versionInfo;
    public String lastVersion;
    public boolean forceUpdate;
    public String agreementUrl;
    public String imgUrlPrefix;
    public String custServAcc;
    /**
     * Stays null when the reply has no "app" object or when parseVersionRequirement finds neither
     * of its keys.
     */
    public VersionRequirement app;
    public PaymentConfig payment;

    public void setImgUrlPrefix(String imgUrlPrefix) {
        this.imgUrlPrefix = imgUrlPrefix;
    }

    public String getImgUrlPrefix() {
        return imgUrlPrefix;
    }

    public int getLastBuild() {
        return lastBuild;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public VersionRequirement getApp() {
        return app;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setCustServAcc(String custServAcc) {
        this.custServAcc = custServAcc;
    }

    public String getCustServAcc() {
        return custServAcc;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setLastBuild(int lastBuild) {
        this.lastBuild = lastBuild;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setApp(VersionRequirement app) {
        this.app = app;
    }

    public void setPayment(PaymentConfig payment) {
        this.payment = payment;
    }

    public PaymentConfig getPayment() {
        return payment;
    }

    /**
     * Payment part of the config, holding a list of method names and a plugin package name.
     * ConfigResponse also calls setUsePlugin and setPluginUrl, but only methods and
     * pluginPackageName can be read back.
     */
    public static class PaymentConfig {
        /**
         * Names stay in the order of the server array. The field is null when the reply has no
         * "method" key.
         */
        public List<String> methods;
        public String pluginPackageName;

        // The value is not stored.
        public void setUsePlugin(boolean usePlugin) {
        }

        public void setMethods(List<String> methods) {
            this.methods = methods;
        }

        // The value is not stored.
        public void setPluginUrl(String pluginUrl) {
        }

        public void setPluginPackageName(String pluginPackageName) {
            this.pluginPackageName = pluginPackageName;
        }

        public List<String> getMethods() {
            return this.methods;
        }

        public String getPluginPackageName() {
            return this.pluginPackageName;
        }
    }
}
